package unnamed;

/**
 * Flags read by the dialog Game.openDialog opens.
 */
public final class DialogFlags {
    /**
     * True when the dialog stays open until it is answered; Inventory.useItem clears it before
     * opening the scroll dialog.
     */
    public static boolean fixed;
}
