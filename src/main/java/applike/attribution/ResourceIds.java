package applike.attribution;

/**
 * Raw ids of the bool resources read by the library.
 */
public final class ResourceIds {

    public static final int abc_action_bar_embed_tabs = 2130968576;
    /**
     * getDeviceType reads this id; it must exist in the app's resources, or the lookup throws.
     */
    public static final int isTablet = 2130968579;
}
