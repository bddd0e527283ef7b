/* Stand-in for the maker's updater eddydata.atualizador.Atualizador (not available): there is nothing to update and no web download. */
package eddydata.atualizador;

import componente.Acesso;
import componente.Versao;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class Atualizador {

    private final Acesso acesso;

    public Atualizador(Acesso acesso, Versao versao) {
        this.acesso = acesso;
    }

    public Connection getTransacao() {
        return acesso.getConexao();
    }

    public void addAtualizacao(AtualizacaoBd atualizacao) {
    }

    public void atualizar() throws SQLException, IOException {
    }

    public boolean possuiAtualizacaoWeb() {
        return false;
    }

    public void atualizarViaWeb() {
    }
}
