/*
 * Search screen over the OBTANIX_FICHA table, showing number, description, value, the two codes
 * and ID_FICHA, which is also the primary key. Insert and edit replace the grid with a
 * FichaDespesaCad form. When the form finishes, its callback removes the form and shows a reloaded
 * grid. The caller's callback runs only when the screen closes.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class FichaDespesa extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public FichaDespesa(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Ficha de Despesa");
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        // The grid is filled as soon as the screen is built.
        preencherGrid();
    }

    /**
     * Adds no condition of its own, unlike Estimativa, which limits rows to the current organ and
     * exercise.
     */
    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        String chave[] = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * Insertion always passes a null key, and editing passes the selected row's ID_FICHA.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        final FichaDespesaCad cad = new FichaDespesaCad(acesso, chave);
        cad.setCallback(new Callback() {

            // When the form finishes, it is swapped back for the grid and the rows are reloaded,
            // so edits show immediately.
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "OBTANIX_FICHA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Número", "Descrição", "Valor", "Código da Despesa", "Código Funcional", "SAS"};
    }

    protected String getGridSql() {
        return "SELECT NUMERO, DESCRICAO, VALOR, COD_DESPESA, COD_FUNCIONAL, ID_FICHA FROM OBTANIX_FICHA";
    }

    protected int[] getGridColunasTamanho() {
        // One width per column, in the same order as getGridColunas.
        return new int[]{30, 200, 70, 30, 30, 40};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // These filter fields line up one-to-one with the column names above, which are also the
        // filter names, so both lists must stay in the same order. Sorting reuses both lists.
        return new String[]{"NUMERO", "DESCRICAO", "VALOR", "COD_DESPESA", "COD_FUNCIONAL", "ID_FICHA"};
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
        return new String[]{"ID_FICHA"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    /**
     * Runs the caller's callback, if one was passed, when the screen closes.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
