/*
 * A searchable grid of the teste_pedido table, built on ModeloAbstratoBusca, whose overridden
 * getters supply the table, grid SQL, columns, widths, filter, sort and key settings. Insertion
 * and alteration both go through cadastro, which hides the grid and embeds a PedidoCad form in
 * this panel. When that form's callback fires, the form is removed and the grid is shown and
 * refilled. Closing the screen runs the optional callback held from the second constructor.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.licitacao.PedidoCad;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Pedido extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Pedido(Acesso acesso, String titulo) {
        super(acesso, titulo);
        this.acesso = acesso;
    }

    /**
     * Unlike the two-argument constructor, this one loads the grid at once with preencherGrid.
     */
    public Pedido(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Cadastro Pedido");
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        preencherGrid();
    }

// necessrios p/ modelo abstrato
    @Override
    protected String getTabela() {
        return "teste_pedido";
    }

    @Override
    protected String[] getGridColunas() {
        // These labels also act as the filter and sort names, through getFiltrarNomes and
        // getOrdenarNomes.
        return new String[]{"Id", "data_pedido", "id_pessoa", "total", "forma_pagamento"};
    }

    @Override
    protected String getGridSql() {
        return "select id , data_pedido, id_pessoa, total, forma_pagamento from teste_pedido";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{50, 300, 250, 300, 300};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // These field names are in the same order as the grid labels, so label i filters on field
        // i, for example "total" at index 3.
        return new String[]{"id", "data_pedido", "id_pessoa", "total", "forma_pagamento"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"id"};
    }

    @Override
    protected void aoFechar() {
        // The callback is optional, and the two-argument constructor leaves it null.
        if (callback != null) {
            callback.acao();
        }
    }

// opcionais
    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void inserir() {
        try {
            cadastro(ModeloCadastro.TipoOperacao.insercao, null);
        } catch (SQLException ex) {
            java.util.logging.Logger.getLogger(Pedido.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    protected void alterar() {
        // A null key means no row is selected; the user gets a message and no form opens.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            try {
                cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
            } catch (SQLException ex) {
                java.util.logging.Logger.getLogger(Pedido.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) throws SQLException {
        // na insercao passar chave null
        
        if(operacao == ModeloCadastro.TipoOperacao.insercao){
            chave = null;
        }
        final PedidoCad cad = new PedidoCad(acesso, chave);
        // When the form finishes, its own callback removes it, shows the grid again and reloads it
        // so the change is visible.
        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
            }
        });
        // The grid is hidden before the form is added; the callback above undoes both steps.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }
}
