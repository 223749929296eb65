-- The game's part for the start command: calls each extension of the app once.
local platform, cat, wild = _G["com.evsalia.Promote"]()
print("platform", platform)
cat()
wild()

_G["com.evsalia.Share"]()
-- a 2x2 picture: red, green / blue, white; the fourth byte of each pixel is ignored
_G["com.evsalia.Share"]("Dog", "\255\0\0\0" .. "\0\255\0\0" .. "\0\0\255\0" .. "\255\255\255\0", 2, 2)

_G["com.evsalia.Notify"](5)
_G["com.evsalia.Ads"]()

function onRemoveAdsRequested()
  print("the game heard: remove ads requested")
end
_G["com.evsalia.BuiltinAd"]()
