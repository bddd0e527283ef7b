/*
 * Lists, for the current órgão and fiscal year, the processes in obtanix_processo that have at
 * least one item, and opens a MapaPrecoCad form in place of the grid to edit one of them. The
 * inherited search screen builds its query from getGridSql plus condicoesSqlGrid and uses the
 * column, filter, order and key arrays returned here. When Global.processo is set at construction,
 * the grid is skipped and the form for that process opens directly. That form's completion then
 * goes to the caller's callback instead of returning to the grid.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

public class MapaPreco extends ModeloAbstratoBusca {

    private Callback        callback;
    private Acesso          acesso;
    private String          login;
    private String          id_aplicativo;
    private boolean         administrador;

    public MapaPreco(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Mapa de preço");
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;

        // Shows column index 1, the Número column holding P.id_processo, through the ####/####
        // mask; every other column passes through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                if (col == 1) {
                    return Util.mascarar("####/####", val.toString());
                } else {
                    return val;
                }
            }
        });
        if (Global.processo == null) {
             preencherGrid();
        } else {
            // Key values follow getChavePrimaria order: id_processo and the órgão id are quoted as
            // strings, while modalidade and exercício are plain numbers.
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, new String[]{
                Util.quotarStr(Global.processo.getId_processo()),
                (Global.processo.getId_modalidade() + ""),
                (Global.exercicio + ""),
                Util.quotarStr(Global.Orgao.id)});
        }
       
        this.lblIncluir.setVisible(false);
    }

    @Override
    protected String condicoesSqlGrid() {
        return "P.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " and P.id_exercicio = " + Global.exercicio;
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // An insertion opens the form with no key, whatever key was passed in.
            chave = null;
        }
        final MapaPrecoCad cad = new MapaPrecoCad(acesso, chave);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                // Without a global process the form is swapped back for a refreshed grid; with
                // one, the grid was never the screen's content, so the outer callback is told
                // instead.
                if (Global.processo == null) {
                    remove(cad);
                    exibirGrid(true);
                    preencherGrid();
                } else {
                    if (callback != null) {
                        callback.acao();
                    }
                }
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "obtanix_processo";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Processo", "Número", "Descrição"};
    }

    @Override
    protected String getGridSql() {
         // DISTINCT with the inner join to obtanix_processo_item lists each process once however
         // many items it has, and leaves out processes without items.
         return "SELECT DISTINCT P.processo, P.id_processo, "
                                 + "P.objeto,"
                                 + " P.id_modalidade, P.id_exercicio, "
                                 + "P.id_orgao"
                  + " FROM obtanix_processo P"
                  + "\nINNER JOIN obtanix_processo_item PI on PI.id_processo = P.id_processo and "
                  + "PI.id_modalidade = P.id_modalidade and PI.id_exercicio = P.id_exercicio and "
                  + "PI.id_orgao = P.id_orgao";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{65, 65, 400};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.processo", "P.id_processo", "P.objeto"};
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
        // Runs the caller's callback on close, if one was given.
        if (callback != null) {
            callback.acao();
        }
    }
}
