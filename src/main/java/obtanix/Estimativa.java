/*
 * Search screen for price estimates. Its grid lists each process, once, that has at least one item
 * with a row in OBTANIX_ESTIMATIVA, limited by condicoesSqlGrid to Global.Orgao and
 * Global.exercicio. Inserting or editing replaces the grid with an EstimativaCad form. When
 * Global.processo is set, the constructor skips the grid and opens that process's form directly,
 * and the form's callback then goes to the caller. Removal deletes the estimate rows of the
 * selected process's items but leaves the process and its items in place.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Estimativa extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public Estimativa(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Estimativa de Preços");
        this.callback = callback;

        this.acesso = acesso;
        // Formats grid column 1, the process number, with the ####/#### mask. Other columns pass
        // through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                if (col == 1) {
                    return Util.mascarar("####/####", val.toString());
                }
                return val;
            }
        });

        // The key array follows the order of getChavePrimaria: process id, modality, exercise,
        // organ.
        if (Global.processo == null) {
            preencherGrid();
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao,
                    new String[]{Util.quotarStr(Global.processo.getId_processo()),
                Global.processo.getId_modalidade() + "", Global.exercicio + "",
                Util.quotarStr(Global.Orgao.id)});
        }
    }

    /**
     * Adds the quoted organ id and the current exercise as conditions, using the P alias defined
     * in getGridSql.
     */
    protected String condicoesSqlGrid() {
        return "P.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " and P.id_exercicio = " + Global.exercicio;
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
     * Insertion always starts from a null key, whatever key was passed in.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final EstimativaCad cad = new EstimativaCad(acesso, chave);
        cad.setCallback(new Callback() {

            // Without a fixed process, the form is swapped back for a refreshed grid. With one, no
            // grid was shown, so control goes to the caller's callback if there is one.
            public void acao() {
                if (Global.processo == null) {
                    remove(cad);
                    exibirGrid(true);
                    preencherGrid();
                } else if (callback != null) {
                    callback.acao();
                }
            }
        });

        // The grid is hidden before the form is added, so only the form shows in this panel.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    protected String getTabela() {
        return "obtanix_processo";
    }

    protected String[] getGridColunas() {
        return new String[]{"Processo", "Número", "Descrição"};
    }

    protected String getGridSql() {
        // DISTINCT collapses a process with several estimated items into one row, and the inner
        // joins drop processes that have no estimates. Only the first three columns are displayed,
        // and the column names after them match the names in getChavePrimaria.
        return "SELECT DISTINCT "
                + " P.processo, P.id_processo, P.objeto, P.id_modalidade, P.id_exercicio, "
                + "P.id_orgao FROM obtanix_processo P\n"
                + "INNER JOIN obtanix_processo_item PI on (PI.id_processo = P.id_processo and PI.id_modalidade = P.id_modalidade and PI.id_exercicio = P.id_exercicio and PI.id_orgao = P.id_orgao) INNER JOIN OBTANIX_ESTIMATIVA LE ON (PI.ID_PROCESSO_ITEM=LE.ID_PROCESSO_ITEM)";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{65, 65, 400};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"P.processo", "P.id_processo", "P.objeto"};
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
        return new String[]{"id_processo", "id_modalidade", "id_exercicio", "id_orgao"};
    }

    /**
     * Looks up each item of the selected process that has estimates and asks for confirmation,
     * showing the selected row's three cells. After confirmation it deletes and commits each
     * item's estimates one item at a time, on the screen's transaction. A commit failure is only
     * logged, and the loop continues with the next item. The method returns false whether or not
     * anything was deleted.
     */
    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        // The key values are concatenated as given, in getChavePrimaria order.
        String sql = " SELECT  DISTINCT LE.ID_PROCESSO_ITEM FROM obtanix_processo_item PI "
                + " INNER JOIN OBTANIX_ESTIMATIVA LE ON (PI.ID_PROCESSO_ITEM=LE.ID_PROCESSO_ITEM) "
                + " WHERE PI.ID_PROCESSO = " + chave[0] + " AND PI.ID_MODALIDADE = " + chave[1] + " AND PI.ID_EXERCICIO = " + chave[2]
                + " AND PI.ID_ORGAO = " + chave[3];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (Util.confirmado("Deseja realmente remover a estimativa do Processo:" + linha.getCell(0).getData() + ", Nº.:" + linha.getCell(1).getData() + " - " + linha.getCell(2).getData())) {
            while (qry.next()) {
                String delete = "DELETE FROM OBTANIX_ESTIMATIVA WHERE  ID_PROCESSO_ITEM = " + qry.getInt(1);
                acesso.executarUpdate(getTransacao(), delete);
                try {
                    getTransacao().commit();
                } catch (SQLException ex) {
                    Logger.getLogger(Estimativa.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            atualizarGrid();
        }
        return false;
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
