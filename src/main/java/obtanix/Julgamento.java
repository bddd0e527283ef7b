/*
 * Search screen that lists the current organ and year's processes that have proponents, and opens
 * a JulgamentoCad form for the chosen one in place of the grid. When Global.processo is set, the
 * constructor skips the list and opens that process directly; closing the form then hands control
 * to the caller's callback instead of returning to the grid. Keys given to the form follow
 * getChavePrimaria's order: process id, modality, fiscal year, organ. Modality 7 asks for
 * confirmation first, since it cannot be judged automatically.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

public class Julgamento extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public Julgamento(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Julgamento");
        this.callback = callback;
        this.acesso = acesso;
        // Masks the second grid column, the number taken from P.id_processo, as ####/####; values
        // in other columns pass through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {

            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                if (col == 1) {
                    return Util.mascarar("####/####", val.toString());
                }
                return val;
            }
        });
        if (Global.processo == null) {
            preencherGrid();
        } else {
            
             // String parts are quoted and numeric parts are not, matching the key shape alterar
             // takes from the grid; modality 7 asks for confirmation first.
             if (Global.processo.getId_modalidade()!=7)
             {
                cadastro(ModeloCadastro.TipoOperacao.alteracao, new String[]{
                    Util.quotarStr(Global.processo.getId_processo()), 
                    Global.processo.getId_modalidade() + "", 
                    Global.exercicio + "", 
                    Util.quotarStr(Global.Orgao.id)});
             }
             else
             {
                // Declining returns before lblIncluir is hidden, and neither the grid nor a form
                // has been filled.
                if(!Util.confirmado("Atenção! Pregão não pode ser julgado automaticamente! Continuar assim mesmo?"))
                    return;
                 cadastro(ModeloCadastro.TipoOperacao.alteracao, new String[]{
                    Util.quotarStr(Global.processo.getId_processo()), 
                    Global.processo.getId_modalidade() + "", 
                    Global.exercicio + "", 
                    Util.quotarStr(Global.Orgao.id)});
             }
        }
        lblIncluir.setVisible(false);
    }

    @Override
    protected String condicoesSqlGrid() {
        // Added to getGridSql's query: limits rows to Global.Orgao.id and Global.exercicio and
        // drops processes whose credenciamento is anything other than null or 'N'.
        return "P.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " and P.id_exercicio = " + Global.exercicio + " and (P.credenciamento is null or P.credenciamento = 'N')";
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        // chave[1] is id_modalidade, second in getChavePrimaria; the comparison is on its text, so
        // only "7" brings up the confirmation.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
          if(!chave[1].equals("7"))
                cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
             else
             {
                if(Util.confirmado("Atenção! Pregão não pode ser julgado automaticamente! Continuar assim mesmo?"))
                    cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
             }
               
        }
    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // Insertion always opens an empty form, whatever key was passed.
            chave = null;
        }
        try {
            final JulgamentoCad cad = new JulgamentoCad(acesso, chave);
            // Runs when the form finishes. In list mode it removes the form, restores the grid and
            // menu, and reloads the rows so changes show. When the form was opened for
            // Global.processo, it only forwards to the outer callback, if there is one.
            cad.setCallback(new Callback() {

                @Override
                public void acao() {
                    if (Global.processo == null) {
                        remove(cad);
                        exibirGrid(true);
                        pnlMenuPrincipal.setVisible(true);
                        preencherGrid();
                    } else if (callback!=null){
                        callback.acao();
                    }
                }
            });
            // Grid and menu are hidden before the form is added, so the form takes their place on
            // the screen.
            exibirGrid(false);
            pnlMenuPrincipal.setVisible(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        } catch (Exception e) {
            // Errors while building the form are only printed; the grid stays visible because it
            // is hidden only after the form has been built.
            e.printStackTrace();
        }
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
        // The inner join keeps only processes with at least one proponent, and DISTINCT merges the
        // one row per proponent that the join would return.
        return "SELECT DISTINCT P.processo, P.id_processo, P.objeto, P.id_modalidade, P.id_exercicio, P.id_orgao FROM obtanix_processo P\n"
                + "INNER JOIN obtanix_proponente PR on PR.id_processo = P.id_processo and PR.id_modalidade = P.id_modalidade and PR.id_exercicio = P.id_exercicio and PR.id_orgao = P.id_orgao";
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
        // This key order matches the arrays built in the constructor and read by index in alterar.
        return new String[]{"id_processo", "id_modalidade", "id_exercicio", "id_orgao"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Reports success without running any delete statement.
        return true;
    }

    @Override
    protected void aoFechar() {
        // Closing the search screen notifies the caller's callback, if one was given.
        if (callback != null){
            callback.acao();
        }
    }
}
