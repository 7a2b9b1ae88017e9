/*
 * Shared constants picked up by implementing the interface, so BaseActivity and its subclasses use
 * them unqualified. They include request codes, size limits, preference keys, a log tag and a key
 * string.
 */
package com.ixtanor.animateddrawings;

public interface Const {
    int RC_REQUEST = 10001;
    int PIXEL_SIZE = 8;
    int TOUCH_TOLERANCE = 3;
    int TAKE_PHOTO = 43624;
    int SELECT_PHOTO = 10210;
    int WALLPAPER_WAS_SET = 6724;
    int DEFAULT_COLOR = -4101637;
    float WALLPAPER_MARKIN_TOP = 0.1f;
    /**
     * PainterPreferenceActivity reads the same names as literals, so changing PREMIUM or STATE
     * here does not change that lookup.
     */
    String PREMIUM = "PREMIUM";
    String ERASER = "eraser";
    String STATE = "WALLPAINTER_STATE";
    String CROSS_TYPE = "CROSS_TYPE";
    String CURRENT_VIEW = "CURRENT_VIEW";
    String PAINT_COLOR = "PAINT_COLOR";
    String PAINT_STROKE = "PAINT_STROKE";
    String SETTINGS_SPACING = "SETTINGS_SPACING";
    String CURRENT_LIVE_WALLPAPER = "CURRENT_LIVE_WALLPAPER";
    /**
     * Log tag used by BaseActivity.setupAdsDirect2Market.
     */
    String TAG = "wallpainter";
    long LOAD_INTERSTITIAL_TIMEOUT = 2000;
    int MAX_WIDTH = 720;
    int MAX_HEIGHT = 1280;
    String GA_B_CROSS = "CROSS_PROMOTION";
    String GA_B_CURRENCY = "USD";
    String GA_SECRET_KEY = "YOUR_GA_SECRET_KEY";
    String GA_GAME_KEY = "YOUR_GA_GAME_KEY";
    String VERSION_CROSS_PROMO = "CROSS_PROMO";
    String VERSION_WHATSNEW = "SELFTOFO_WHATSNEW";
    /**
     * A constant expression, so the pieces are joined at compile time and the embedded newlines
     * are part of the value.
     */
    String base64EncodedPublicKey =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuVrOsj9nSlg5EOyYlO7F5iusNL59ZFE5\n"
                    + "QnVtWeIUiNgvtU/832yCtfX7EEDIkc+5hzQ7HBep7aSk/04hcXJ2SKw+6Jjhw1FBa5Z/qCWifj4w\n"
                    + "afTihqflyaM7DZY7oHU+bpkZtBihFXKISeHu6wNrMauSWgCuF2f9SA17FO36yc2/BLggwAQrteEL\n"
                    + "0QUzCO2VlV4Of6W6evysx19AdR6jVW12f7tL2A49f3I5poli5XYLZKRSmWIzKSWsgSi1nF/4bbNH\n"
                    + "OFm199zisv7tUzowRZnCdQgWxmBFpBLNkpovNqwHh1x7yo2XYC670qDIPMWdlj7Lyfz+GOlD0n/j\n"
                    + "e3hdkwIDAQAB";

}
