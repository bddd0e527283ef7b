/* Replacement for the maker's library class eddydata.modelo.tabela.CorTabela (not available): written from its callers. */
package eddydata.modelo.tabela;

import java.awt.Color;

/** Text colours of the table row being inserted or altered. */
public class CorTabela {

    public static final Color CorInsercao = new Color(0, 0, 204);
    public static final Color CorAlteracao = new Color(204, 0, 0);
}
