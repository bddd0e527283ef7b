/* Replacement for the maker's library class ireport_lib.Info (not available): the version of the report libraries in use. */
package ireport_lib;

import componente.Versao;

public class Info {

    public static Versao getVersaoIReport() {
        return new Versao(4, 0, 0);
    }
}
