/* Replacement for the maker's library class componente.InfoComponente (not available): written from its callers. */
package componente;

/** Identity of this component library for the updater. */
public class InfoComponente {

    public static Versao getVersaoComponente() {
        return new Versao(1, 0, 0);
    }

    public static String getId_aplicativo() {
        return "COMPONENTE";
    }
}
