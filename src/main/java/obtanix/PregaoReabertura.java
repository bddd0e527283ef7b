/*
 * Lists processes of the organ in Global.Orgao and the year in Global.exercicio that have at least
 * one proponent, and opens the reopening form PregaoReaberturaCad for the chosen one inside this
 * same panel. When Global.processo is already set, the grid is skipped and the form opens straight
 * on that process. The form's callback decides what comes next: with no global process it returns
 * to the refreshed grid, otherwise it hands control to the caller's callback, which aoFechar also
 * calls.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class PregaoReabertura extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public PregaoReabertura(Acesso acesso, Callback callback, String login, String id_aplicativo,
                            boolean administrador) {
        super(acesso, "Reabertura de Sessão");
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        
        // The key built below follows the order of getChavePrimaria: process id and organ id
        // passed through Util.quotarStr, modality and year as plain numbers.
        if (Global.processo == null) {
            this.preencherGrid();
        } else {
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, new String[]
                        {Util.quotarStr(Global.processo.getId_processo()), Global.processo.getId_modalidade()+"", Global.exercicio+"", Util.quotarStr(Global.Orgao.id)});
        }

        // Inserting and deleting are hidden, so the panel only offers opening an existing process.
        this.lblIncluir.setVisible(false);
        this.lblExcluir.setVisible(false);
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits the grid to the organ and year held in Global.
        return "P.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " "
                + "and P.id_exercicio = " + Global.exercicio;
    }


    @Override
    protected void inserir() {
        this.cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // An insertion always opens the form with a null key, whatever key was passed.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        
        PregaoReaberturaCad cad = new PregaoReaberturaCad(acesso, chave);
        final String[] chave_primaria = chave;
        // The callback branches on Global.processo as the constructor does: with no global process
        // the form is removed and the menu and refilled grid come back; otherwise the outer
        // callback, if any, is called.
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                if (Global.processo == null) {
                    remove(cad);
                    pnlMenuPrincipal.setVisible(true);
                    exibirGrid(true);
                    preencherGrid();
                } else {
                    if (callback != null) {
                        callback.acao();
                    }
                }
            }
        });
        // The grid and menu are hidden and the form is added to this panel, so the form takes
        // their place in the same container.
        exibirGrid(false);
        pnlMenuPrincipal.setVisible(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();        
        // When the form reports resultado as true after being shown, this search panel closes as
        // well.
        if (cad.resultado) {
            fechar();
        }
    }

    @Override
    protected String getTabela() {
        return "obtanix_processo";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] {"Código", "Descrição"};
    }

    @Override
    protected String getGridSql() {
        // The inner join on all four key columns keeps only processes with at least one proponent,
        // and DISTINCT collapses the one row per proponent back to one row per process.
        return "SELECT DISTINCT P.id_processo, P.objeto, P.id_modalidade, P.id_exercicio, "
                + "P.id_orgao FROM obtanix_processo P\n" +
                "INNER JOIN obtanix_proponente PR on PR.id_processo = P.id_processo "
                + "and PR.id_modalidade = P.id_modalidade and PR.id_exercicio = P.id_exercicio "
                + "and PR.id_orgao = P.id_orgao";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{65, 400};
    }

    /**
     * Filtering and ordering reuse the grid's labels and the columns P.id_processo and P.objeto.
     */
    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.id_processo", "P.objeto"};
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
        return getFiltrarCampos();
    }

    /**
     * Four-part key, in the same order as the array built in the constructor.
     */
    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"id_processo", "id_modalidade", "id_exercicio", "id_orgao"};
    }

    @Override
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
