package zennevik.styllauncher;

/**
 * Sorts the installed apps by label, the same way AddFavContacts sorts contacts.
 */
public class SortApps {

    /**
     * Case-insensitive ascending exchange sort, in place: "camera" comes before "Clock".
     */
    public void exchange_sort(Pac[] pacs) {
        for (int i = 0; i < pacs.length - 1; i++) {
            for (int j = i + 1; j < pacs.length; j++) {
                if (pacs[i].label.compareToIgnoreCase(pacs[j].label) > 0) {
                    Pac t = pacs[i];
                    pacs[i] = pacs[j];
                    pacs[j] = t;
                }
            }
        }
    }
}
