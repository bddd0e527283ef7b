/* Stand-in for the maker's updater eddydata.atualizador.AtualizacaoBd (not available): a file that the updater would refresh; nothing to update here. */
package eddydata.atualizador;

import java.sql.Connection;

public class AtualizacaoBd {

    public AtualizacaoBd(Connection transacao, String id_aplicativo, String arquivo, int versao) {
    }
}
