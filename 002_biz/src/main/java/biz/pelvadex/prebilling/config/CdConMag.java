/*
 * Immutable holder for one cdconmag entry: the key it was stored under, its value text and the
 * Generazione parsed with it, built by FileConfiguration from properties.
 */
package biz.pelvadex.prebilling.config;

public class CdConMag {

    private final String key;
    private final String value;
    private final Generazione generazione;

    public CdConMag(final String key, final String value, final Generazione generazione) {
        this.key = key;
        this.value = value;
        this.generazione = generazione;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Generazione getGenerazione() {
        return generazione;
    }



}
