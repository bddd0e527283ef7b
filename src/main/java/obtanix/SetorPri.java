/*
 * Search grid for sector records in OBTANIX_SETOR, configured for ModeloAbstratoBusca by returning
 * the table, grid query, column titles and widths, filter and sort fields, and primary key.
 * Inserting or altering a record swaps the grid for a SetorPriCad form. That form's callback
 * removes the form, shows the grid again and reloads it. Closing this screen runs the callback
 * passed to the constructor, if one was given.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

public class SetorPri extends eddydata.modelo.abstrato.ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public SetorPri(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Setor");
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        // The grid is filled last, after every field has been assigned.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        this.cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void aposRemover(String[] chave) {
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // Insert mode always passes a null key, which makes SetorPriCad start a new record with a
        // generated code.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        final SetorPriCad cad = new SetorPriCad(acesso, chave);
        // Runs when the form closes. The form is removed before the grid is shown and refilled, so
        // saved changes appear in the list.
        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
            }
        });
        // The grid is hidden first so the form takes its place in this same container.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "OBTANIX_SETOR";
    }

    protected String[] getGridColunas() {
        return new String[]{"Codigo", "Nome"};
    }

    protected String getGridSql() {
        return "SELECT ID_SETOR, NOME FROM OBTANIX_SETOR";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{30, 300};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    /**
     * Positions match getGridColunas, so "Codigo" filters on ID_SETOR and "Nome" filters on NOME;
     * sorting reuses both arrays.
     */
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_SETOR", "NOME"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_SETOR"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
