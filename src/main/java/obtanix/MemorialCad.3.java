package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.awt.Checkbox;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class MemorialCad extends ModeloCadastro {
    //<editor-fold defaultstate="collapsed" desc="atributos">

    private Acesso acesso;
    private ModeloCadastro.TipoOperacao operacao;
    private DlgBuscaProcesso.Processo processo;
    private boolean exibir_avisos = false;
    private JTable tblItem;
    private JComboBox edtCriterio;
    private EddyTableModel eddyModel;
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    private int numLinhaEdicao;
    private Hashtable chave_tabela = new Hashtable();
    private Checkbox chkTabelaDesconto;
    private JLabel lbFase;
    public EddyLinkLabel lblAlphabetical;
    public EddyLinkLabel lblAlteraValores;
    private EddyLinkLabel lblBuscarProcesso;
    private JToggleButton lblDown;
    public EddyLinkLabel lblReservarCota;
    private JToggleButton lblUp;
    private JPanel pnlCentro;
    private JTextField txtCodigo;
    private JComboBox txtFase;
    private JTextField txtModalidade;
    private JTextField txtObjeto;// End of variables declaration//GEN-END:variables
    //</editor-fold>

    private boolean checkDuplicatedRCMS(int rcms, int id_exercicio) {
        try {
            String sql = "select count(id_regrcms) from rcms_item where ID_RCMS=" + rcms + " AND ID_EXERCICIO=" + id_exercicio + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);
            ResultSet qry1 = getTransacao().createStatement().executeQuery(sql);
            sql = "select count(id_processo_item) from obtanix_memorial_rcms where id_rcms=" + rcms + " "
                    + "and ID_PROCESSO_ITEM IN (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM "
                    + " WHERE ID_PROCESSO=" + processo.getId_processo() + " AND ID_MODALIDADE=" + processo.getId_modalidade()
                    + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO=" + id_exercicio + ")";
            ResultSet qry2 = getTransacao().createStatement().executeQuery(sql);
            sql = "select count(id_lote_item) from obtanix_lote_rcms where id_rcms=" + rcms + " "
                    + "and id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM "
                    + " where ID_PROCESSO=" + processo.getId_processo() + " AND ID_MODALIDADE=" + processo.getId_modalidade()
                    + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO=" + id_exercicio + ")";
            ResultSet qry3 = getTransacao().createStatement().executeQuery(sql);
            qry1.next();
            qry2.next();
            qry3.next();
            if (qry1.getInt(1) == qry2.getInt(1) + qry3.getInt(1)) {
                qry1.getStatement().close();
                qry2.getStatement().close();
                qry3.getStatement().close();
                return true;
            } else {
                qry1.getStatement().close();
                qry2.getStatement().close();
                qry3.getStatement().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void SwapOrderButton() {
        if (!lblUp.isEnabled()) {
            lblAlphabetical.setText("Ordem Alfabética");
            lblUp.setEnabled(true);
            lblDown.setEnabled(true);
        } else {
            lblAlphabetical.setText("Ordem RCMS");
            lblUp.setEnabled(false);
            lblDown.setEnabled(false);
        }
    }

    private void moverParaCima() {
        if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO) {
            if (tblItem.getSelectedRow() != -1 && tblItem.getSelectedRow() != 0) {
                EddyTableModel.Row linhaAcima = eddyModel.getRow(tblItem.getSelectedRow() - 1);
                EddyTableModel.Row linhaSelecao = eddyModel.getRow(tblItem.getSelectedRow());

                int chaveSelecao = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaSelecao));
                int chaveAcima = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaAcima));

                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao) - 1, chaveSelecao);
                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao), chaveAcima);

                String sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + tblItem.getSelectedRow()
                        + " where ID_PROCESSO_ITEM = " + chaveSelecao;

                acesso.executarUpdate(getTransacao(), sql);

                sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + (tblItem.getSelectedRow() + 1)
                        + " where ID_PROCESSO_ITEM = " + chaveAcima;

                acesso.executarUpdate(getTransacao(), sql);

                linhaSelecao.setCellData(0, ((Integer) linhaSelecao.getCell(0).getData()).intValue() - 1);
                linhaAcima.setCellData(0, ((Integer) linhaAcima.getCell(0).getData()).intValue() + 1);

                eddyModel.removeRow(linhaAcima);
                eddyModel.addRow(tblItem.getSelectedRow() + 1, linhaAcima);
                eddyModel.fireTableRowsUpdated(tblItem.getSelectedRow() - 1, tblItem.getSelectedRow());
            }
        }
    }

    private void moverParaBaixo() {
        if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO) {
            if (tblItem.getSelectedRow() != -1 && tblItem.getSelectedRow() < tblItem.getRowCount() - 1) {
                EddyTableModel.Row linhaAbaixo = eddyModel.getRow(tblItem.getSelectedRow() + 1);
                EddyTableModel.Row linhaSelecao = eddyModel.getRow(tblItem.getSelectedRow());

                int chaveSelecao = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaSelecao));
                int chaveAbaixo = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaAbaixo));

                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao) + 1, chaveSelecao);
                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao), chaveAbaixo);

                int linha = tblItem.getSelectedRow();
                if (linha == 0) {
                    linha++;
                }

                String sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + (linha + 1)
                        + " where ID_PROCESSO_ITEM = " + chaveSelecao;

                acesso.executarUpdate(getTransacao(), sql);
                sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + linha
                        + " where ID_PROCESSO_ITEM = " + chaveAbaixo;

                acesso.executarUpdate(getTransacao(), sql);

                linhaSelecao.setCellData(0, ((Integer) linhaSelecao.getCell(0).getData()).intValue() + 1);
                linhaAbaixo.setCellData(0, ((Integer) linhaAbaixo.getCell(0).getData()).intValue() - 1);

                eddyModel.removeRow(linhaAbaixo);
                eddyModel.addRow(tblItem.getSelectedRow(), linhaAbaixo);
                eddyModel.fireTableRowsUpdated(tblItem.getSelectedRow(), tblItem.getSelectedRow() + 1);
                int idx = tblItem.getSelectedRow() + 1;
                tblItem.getSelectionModel().setSelectionInterval(idx, idx);
            }
        }
    }

    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(), new DlgBuscaProcesso.Callback() {
            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo != null) {
                    MemorialCad.this.processo = processo;
                    processo.setId_processo(Util.quotarStr(processo.getId_processo()));
                    MemorialCad.this.exibirProcesso(processo);
                }
            }
        });
        dlg.setExibirProcessosComItens(false);
        dlg.setVisible(true);
    }

    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME, P.APLICAR_LEI from OBTANIX_PROCESSO P\n"
                + "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n"
                + "where P.ID_PROCESSO = " + processo.getId_processo() + " and P.ID_MODALIDADE = " + processo.getId_modalidade();

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
                lblBuscarProcesso.setEnabled(false);
                if(rs.getString(4) != null && rs.getString(4).equals("S")){
                    lbFase.setVisible(true);
                    txtFase.setVisible(true);
                }
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("obtanix_processo");

        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);

        super.setValor(valorChavePrimaria);

        super.addContainer(this.pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            buscarProcesso();
            iniciarTabela();
        } else {
            operacao = TipoOperacao.alteracao;
            lblBuscarProcesso.setEnabled(false);
            super.preencherCampos(true);

            processo = new DlgBuscaProcesso.Processo();
            processo.setId_modalidade(Integer.parseInt(getValor()[1]));
            processo.setId_processo(getValor()[0]);
            exibirProcesso(processo);

            iniciarTabela();
            //recupera a ordem do rcms nos momentos de edicao
            preencherTabela(0);

        }
        lblReservarCota.setVisible(Global.utilizarCotaReservada);
    }

    private void cancelar() {
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        fechar();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    public void salvarProcessoTabelaDesconto() {
        try {
            String sql = "update OBTANIX_PROCESSO \n"
                    + " set TABELA_DESCONTO =  " + (chkTabelaDesconto.getState() ? "'S'" : "'N'") + "\n"
                    + " where id_processo = " + processo.getId_processo() + "\n"
                    + " and id_modalidade =  " + processo.getId_modalidade() + "\n"
                    + " and id_exercicio = " + Global.exercicio + "\n"
                    + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);
            if (getTransacao().createStatement().executeUpdate(sql) != 1) {
                Util.mensagemErro("Erro ao atualizar processo para Tabela de Desconto " + processo.getId_processo() + " - " + Global.exercicio);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void salvarRegistro(boolean novo) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (!Util.confirmado("Atenção! Confirmando a ordem dos itens não é mais possível alterar! \nConfirma assim mesmo?")) {
                return;
            }
        }

        try {
            salvaOrdenacaoItens();
            salvarProcessoTabelaDesconto();
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        if (Global.cotaReservadaEppMe) {
            salvaCotaReservada();
        }

        if (novo) {
            eddyModel.clearRows(true);
            chave_tabela.clear();
            novoRegistro();
        } else {
            fechar();
        }
    }

    private StatusTabela inserirItem() {
        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return modeloTeclas.getStatusTabela();
        }
        linhaEdicao = eddyModel.addRow();
        int posicao = eddyModel.getRowIndex(linhaEdicao);

        linhaEdicao.setRowForeground(CorTabela.CorInsercao);

        eddyModel.fireTableRowsInserted(posicao, posicao);
        tblItem.setRowSelectionInterval(posicao, posicao);
        tblItem.setEditingRow(posicao);

        linhaEdicao.setRowEditable(true);

        // ordena de acordo com o posicionamento dos itens tela
        if (posicao > 0) {
            linhaEdicao.setCellData(0, ((Integer) eddyModel.getValueAt(posicao - 1, 0)).intValue() + 1);
        } else {
            linhaEdicao.setCellData(0, 1);
        }
        linhaEdicao.getCell(0).setEditable(false);
        if (this.processo.getId_modalidade() == 7) {
            String auxCriterio = (String) edtCriterio.getItemAt(0).toString();
            linhaEdicao.setCellData(6, auxCriterio);
            linhaEdicao.setCellData(5, Util.parseSqlToBrFloat(0.01));
            lblAlteraValores.setVisible(true);
        }
        eddyModel.fireTableRowsUpdated(posicao, posicao);
        return StatusTabela.INSERCAO;
    }

    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            numLinhaEdicao = tblItem.getEditingRow();
            linhaEdicao = eddyModel.getRow(numLinhaEdicao);
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);
            if (tblItem.getSelectedColumn() == 3) {
                linhaEdicao.setCellData(tblItem.getSelectedColumn(), "");
            }

            linhaEdicao.setRowEditable(true);
            linhaEdicao.getCell(0).setEditable(false);
            eddyModel.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
        return modeloTeclas.getStatusTabela();
    }

    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            tblItem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    private boolean podeSalvarItem() {
        if (linhaEdicao == null) {
            linhaEdicao = eddyModel.getRow(numLinhaEdicao);
        }

        if (Util.extrairStr(linhaEdicao.getCell(2).getData()).equals("")) {
            Util.mensagemAlerta("Selecione um material ou serviço!");
            return false;
        }

        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return false;
        }
        if (processo.getId_modalidade() == 7) {
            if (Util.extrairStr(linhaEdicao.getCell(6).getData()).equals("")) {
                Util.mensagemAlerta("Selecione o critério de julgamento!");
                return false;
            } else {
                return verificaQuantidadeUnidade();
            }
        } else if (!verificaQuantidadeUnidade()) {
            return false;
        }

        return true;
    }

    private boolean verificaQuantidadeUnidade() {
        if (linhaEdicao.getCell(3).getData() == null || linhaEdicao.getCell(3).getData().toString().trim().equals("")) {
            if (exibir_avisos == true) {
                Util.mensagemAlerta("Preencha a Quantidade!");
            } else {
                exibir_avisos = true;
            }
            return false;
        } else if (linhaEdicao.getCell(4).getData() == null || linhaEdicao.getCell(4).getData().toString().trim().equals("")) {
            if (exibir_avisos == true) {
                Util.mensagemAlerta("Preencha a Quantidade!");
            } else {
                exibir_avisos = true;
            }
            Util.mensagemAlerta("Preencha a Unidade!");
            return false;
        }
        return true;
    }

    private void salvaCotaReservada() {
        String sql = "select i.id_processo_item  from obtanix_processo_item i where i.id_processo = " + processo.getId_processo() + " and i.id_exercicio =  " + Global.exercicio + "  and i.id_modalidade =  " + processo.getId_modalidade() + " and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and (select count(id_material)  from obtanix_processo_item where id_processo = " + processo.getId_processo() + " and id_exercicio =  " + Global.exercicio + "  and id_modalidade = " + processo.getId_modalidade() + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and id_material = i.id_material\n"
                + "group by id_material) > 1\n"
                + "and i.quantidade < (\n"
                + "select quantidade  from obtanix_processo_item where id_processo = " + processo.getId_processo() + " and id_exercicio = " + Global.exercicio + " and id_modalidade =  " + processo.getId_modalidade() + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and id_material = i.id_material\n"
                + "and id_processo_item <> i.id_processo_item)";
        try {
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                String id_processo_item = rs.getString(1);
                sql = "UPDATE OBTANIX_PROCESSO_ITEM SET \n"
                        + "COTA_RESERVADA = 'S' \n"
                        + " WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                        + "     AND ID_PROCESSO = " + processo.getId_processo() + "\n"
                        + "     AND ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                        + "     AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "     AND ID_EXERCICIO = " + Global.exercicio;
                if (getTransacao().createStatement().executeUpdate(sql) != 1) {
                    Util.mensagemErro("Erro ao atualizar cota reservada dos materiais.");
                }
            }
            getTransacao().commit();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar cota reservada dos itens");
            ex.printStackTrace();
        }
    }

}
