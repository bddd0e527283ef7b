/*
 * Lists, for the current órgão and fiscal year, the processes that have items and opens a
 * MemorialCad form over them, hiding both the grid and the main menu panel until the form calls
 * back. Removal deletes a process's memorial data inside the inherited transaction and then
 * commits or rolls back. It deletes quotations, then the RCMS links (first resetting each linked
 * RCMS to BAIXA = 'N'), then failed quotations and finally the items themselves. When
 * Global.processo is set at construction, the form for that process opens at once and its
 * completion goes to the caller's callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class Memorial extends ModeloAbstratoBusca {

    private Callback        callback;
    private Acesso          acesso;

    public Memorial(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Memorial");

        this.callback = callback;
        this.acesso = acesso;

        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                // Column index 1, the Número column from P.id_processo, is shown through the
                // ####/#### mask.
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
            // Key order matches getChavePrimaria; the string parts are quoted and the numeric
            // parts are not.
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, new String[]{
                Util.quotarStr(Global.processo.getId_processo()),
                (Global.processo.getId_modalidade() + ""),
                (Global.exercicio + ""),
                Util.quotarStr(Global.Orgao.id)});
        }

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
            chave = null;
        }
        final MemorialCad cad = new MemorialCad(acesso, chave);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                // With no global process the form is removed and the grid and menu panel are
                // restored and refreshed, undoing the hiding done below; otherwise the outer
                // callback is notified.
                if (Global.processo == null) {
                    remove(cad);
                    exibirGrid(true);
                    pnlMenuPrincipal.setVisible(true);
                    preencherGrid();
                } else {
                    if (callback != null) {
                        callback.acao();
                    }
                }
            }
        });
        exibirGrid(false);
        // Hiding the menu panel along with the grid leaves the form as the visible content; the
        // callback above shows the panel again.
        pnlMenuPrincipal.setVisible(false);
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
         // The inner join with DISTINCT yields one row per process with items, so after remover
         // deletes a process's items that process drops out of this list even though its
         // obtanix_processo row is left in place.
         return " SELECT DISTINCT P.processo, P.id_processo, "
                                 + "P.objeto,"
                                 + " P.id_modalidade, P.id_exercicio, "
                                 + " P.id_orgao"
                  + " FROM obtanix_processo P "
                  + " INNER JOIN obtanix_processo_item PI on PI.id_processo = P.id_processo and "
                  + " PI.id_modalidade = P.id_modalidade and PI.id_exercicio = P.id_exercicio and "
                  + " PI.id_orgao = P.id_orgao ";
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

    /**
     * Asks for confirmation and, on Sim, deletes the memorial data of the process in chave. The
     * key parts are id_processo, id_modalidade, id_exercicio and id_orgao in getChavePrimaria
     * order, concatenated as given into each statement. Whatever the outcome, the grid is refilled
     * here and false is returned.
     */
    @Override
    protected boolean remover(String[] chave) {
       
        String[] opcoes = {"Sim", "Não"};

        // showOptionDialog returns the index of the chosen button, so Sim at index 0 equals
        // YES_OPTION; choosing Não or closing the dialog deletes nothing.
        if (JOptionPane.showOptionDialog(this, "Deseja exluir o memorial e possíveis cotações desse processo?", "Confirmacao",
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {

        try {
           
            // Quotations are counted first and deleted only when at least one exists; a count
            // query always returns one row, so next() is called once without checking.
            String sql = "select count(id_processo_item) \n" +
                         "from obtanix_cotacao \n" +
                         "where id_processo = " + chave[0] + "\n" +
                         "    and id_modalidade = " + chave[1] + "\n" +
                         "    and id_exercicio = " + chave[2] + "\n" +
                         "    and id_orgao = " + chave[3];
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            if (qry.getInt(1) > 0 ) {
                 sql = "delete from obtanix_cotacao \n" +
                                      "where id_processo = " + chave[0] + "\n" +
                                      "    and id_modalidade = " + chave[1] + "\n" +
                                      "    and id_exercicio = " + chave[2] + "\n" +
                                      "    and id_orgao = " + chave[3];
                                Statement s = getTransacao().createStatement();
                                s.executeUpdate(sql);
                                s.close();
            }
            qry.getStatement().close();
            qry.close();
                // The RCMS ids are read through obtanix_memorial_rcms before those link rows are
                // deleted below; reversing the order would leave no ids to reset.
                String sql2 = "select DISTINCT L.ID_RCMS from OBTANIX_MEMORIAL_RCMS L "
                    + " inner join OBTANIX_PROCESSO_ITEM P on L.ID_PROCESSO_ITEM = P.ID_PROCESSO_ITEM "
                    + " where P.id_processo=" + chave[0] + " and " + " P.id_modalidade=" + chave[1] + " and "
                    + " P.id_exercicio=" + chave[2] + " and " + " P.id_orgao=" + chave[3] ;

                EddyDataSource.Query qry2 = acesso.newQuery(sql2);
                while (qry2.next()) {

                    // Each linked RCMS of the current órgão and exercício is marked BAIXA = 'N'
                    // again; an RCMS linked from several items is updated once because of
                    // DISTINCT.
                    sql = " update RCMS set BAIXA = 'N' where ID_RCMS = " + qry2.getInt(1) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
                    Statement s = getTransacao().createStatement();
                    s.executeUpdate(sql);
                    s.close();

                }

                                   // Link rows and failed quotations are found through
                                   // obtanix_processo_item, so they are deleted before the items
                                   // that these subqueries select.
                                   sql = "delete from obtanix_memorial_rcms \n" +
                                      "where id_processo_item in (select id_processo_item \n" +
                                      "                           from obtanix_processo_item \n" +
                                      "                           where id_processo = " + chave[0] + "\n" +
                                      "                               and id_modalidade = " + chave[1] + "\n" +
                                      "                               and id_exercicio = " + chave[2] + "\n" +
                                      "                               and id_orgao = " + chave[3] + ")";
                                Statement s = getTransacao().createStatement();
                                s.executeUpdate(sql);
                                s.close();
                                        sql = "delete from obtanix_cotacao_fracassado \n" +
                                      "where id_processo_item in (select id_processo_item \n" +
                                      "                           from obtanix_processo_item \n" +
                                      "                           where id_processo = " + chave[0] + "\n" +
                                      "                               and id_modalidade = " + chave[1] + "\n" +
                                      "                               and id_exercicio = " + chave[2] + "\n" +
                                      "                               and id_orgao = " + chave[3] + ")";
                                s = getTransacao().createStatement();
                                s.executeUpdate(sql);
                                s.close();
                                                   // Only the items are removed; the obtanix_processo
                                                   // row itself is not deleted here.
                                                   sql = "delete from obtanix_processo_item \n" +
                                      "where id_processo = " + chave[0] + "\n" +
                                      "    and id_modalidade = " + chave[1] + "\n" +
                                      "    and id_exercicio = " + chave[2] + "\n" +
                                      "    and id_orgao = " + chave[3];
                                s = getTransacao().createStatement();
                                s.executeUpdate(sql);
                                s.close();


                // All updates and deletes above run on getTransacao(), so this single commit
                // applies them together.
                getTransacao().commit();

                } catch (Exception e) {
                    // Any failure rolls back the whole deletion and reports the database message;
                    // a failed rollback is only printed.
                    e.printStackTrace();
                    try {
                        getTransacao().rollback();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Util.mensagemInformacao("Não foi possível excluir o memorial: " + e.getMessage());
                }
            }
         
        // Runs after both a refusal and a deletion attempt, so the list reflects any removed
        // items.
        super.preencherGrid();
        return false;
    }

    @Override
    protected void aoFechar() {
        // Notifies the caller's callback on close, if one was given.
        if (callback != null) {
            callback.acao();
        }
    }
}
