package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaMaterial;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MemorialCad extends ModeloCadastro {
    private Acesso acesso;
    private DlgBuscaProcesso.Processo processo;
    private boolean enter_pressed = false;
    private boolean exibir_avisos = false;
    private JTable tblItem;
    private EddyFormattedTextField edtCodMaterial;
    private EddyNumericField edtQuantidade;
    private EddyNumericField edtReducao;
    private EddyNumericField edtReferencia;
    private JComboBox edtCriterio;
    private JTextField edtMaterial;
    private JTextField edtUnidade;
    private EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    private Hashtable chave_tabela = new Hashtable();
    public EddyLinkLabel lblAlteraValores;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JScrollPane scrlItem;

    private StatusTabela removerItem(boolean question) {
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        if (!question || Util.confirmado("Deseja remover o(s) item(s) selecionado(s)?")) {
            int aux_index[] = tblItem.getSelectedRows();
            int posicaoEdicao = -1;
            int itensAfetados = 0;
            for (int j = 0; j < aux_index.length; j++) {
                int id_processo_item = (Integer) chave_tabela.get(posicaoEdicao = (aux_index[j] - j));
                try {
                    String sql_busca = "select * from OBTANIX_COTACAO where ID_PROCESSO_ITEM = " + id_processo_item;
                    ResultSet rs_busca = getTransacao().createStatement().executeQuery(sql_busca);
                    if (rs_busca.next()) {
                        if (Util.confirmado("Atenção, já foi inserido preço para este item. Remover cotação?")) {
                            String sql = "delete from OBTANIX_COTACAO WHERE ID_PROCESSO_ITEM=" + id_processo_item;
                            itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                        }
                    }
                    sql_busca = "select * from OBTANIX_ESTIMATIVA where ID_PROCESSO_ITEM = " + id_processo_item;
                    rs_busca = getTransacao().createStatement().executeQuery(sql_busca);
                    if (rs_busca.next()) {
                        if (Util.confirmado("Atenção, já foi realizada estimativa para este item. Remover estimativa?")) {
                            String sql = "delete from OBTANIX_ESTIMATIVA WHERE ID_PROCESSO_ITEM=" + id_processo_item;
                            itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                        }
                    }
                    rs_busca.getStatement().close();
                    String sql = "select ID_RCMS from OBTANIX_MEMORIAL_RCMS where ID_PROCESSO_ITEM = " + id_processo_item;
                    ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                    Integer id_rcms = null;
                    if (rs.next()) {
                        id_rcms = rs.getInt(1);
                    }
                    sql = "delete from OBTANIX_MEMORIAL_RCMS WHERE ID_PROCESSO_ITEM=" + id_processo_item;
                    itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                    sql = "delete from OBTANIX_PROCESSO_ITEM where ID_PROCESSO_ITEM = " + id_processo_item;
                    itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                    rs.getStatement().close();
                    if (id_rcms != null) {
                        sql = "select count(*) from OBTANIX_MEMORIAL_RCMS L\n"
                                + "inner join OBTANIX_PROCESSO_ITEM P on L.ID_PROCESSO_ITEM = P.ID_PROCESSO_ITEM\n"
                                + "where L.ID_RCMS = " + id_rcms + " and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and P.ID_EXERCICIO = " + Global.exercicio;
                        ResultSet rs2 = getTransacao().createStatement().executeQuery(sql);
                        rs2.next();
                        int qtde = rs2.getInt(1);
                        rs2.getStatement().close();
                        if (qtde == 0) {
                            sql = "update RCMS set BAIXA = 'N' where ID_RCMS = " + id_rcms + " and "
                                    + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                                    + "id_exercicio = " + Global.exercicio;
                            Statement s = getTransacao().createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        }
                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                if (!(itensAfetados != 0)) {
                    Util.mensagemErro("Nenhum item removido!");
                    return modeloTeclas.getStatusTabela();
                }
                if (itensAfetados > 1) {
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return modeloTeclas.getStatusTabela();
                }
                chave_tabela.remove(posicaoEdicao);
                // Desloca as chaves seguintes para cima
                for (int i = posicaoEdicao; i < chave_tabela.size(); i++) {
                    Object aux_key = chave_tabela.get(i + 1);
                    chave_tabela.put(i, aux_key);
                    chave_tabela.remove(i + 1);

                    // Ajustar tabela
                    eddyModel.setValueAt(eddyModel.getValueAt(i, 0), i + 1, 0);
                }
                eddyModel.removeRow(posicaoEdicao);
            }
            if (question) {
                eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            }
        }
        if (!question) {
            eddyModel.fireTableDataChanged();
        }
        return modeloTeclas.getStatusTabela();
    }

    private void procurarMaterial(String descricao, int linha, int coluna) {
        final int x = linha;
        int y = coluna;
        int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
        boolean usarDesc = false;
        if (usarDescricao == 1) {
            usarDesc = true;
        }
        final DlgBuscaMaterial dlg = new DlgBuscaMaterial(acesso.getConexao(), Global.id_estoque, -1, usarDesc,
                new DlgBuscaMaterial.Callback() {
                    public void acao(DlgBuscaMaterial.Material m) {
                        if (m == null) {
                            eddyModel.getCellAt(x, 1).setData(null);
                            eddyModel.getCellAt(x, 4).setData(null);
                            if (eddyModel.getColumnCount() > 5) {
                                eddyModel.getCellAt(x, 7).setData(null);
                            }
                            eddyModel.fireTableRowsUpdated(x, x);
                        } else {
                            int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
                            eddyModel.getCellAt(x, 1).setData(Util.mascarar("###.####", m.getId_material()));
                            if (usarDescricao == 0) {
                                eddyModel.getCellAt(x, 2).setData(m.getNome());
                            } else {
                                eddyModel.getCellAt(x, 2).setData(m.getDescricao());
                            }
                            eddyModel.getCellAt(x, 4).setData(m.getUnidade());
                            try {
                                String sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra)" + " from compra_item "
                                        + "where id_material=" + Util.quotarStr(m.getId_material()) + ")";
                                ResultSet rs = MemorialCad.this.getTransacao().createStatement().executeQuery(sql);
                                if (eddyModel.getColumnCount() > 5) {
                                    if (rs.next()) {
                                        eddyModel.getCellAt(x, 7).setData(Util.parseSqlToBrFloat(rs.getDouble(1)));
                                    }
                                    edtCriterio.setSelectedIndex(0);
                                    eddyModel.getCellAt(x, 6).setData(edtCriterio.getSelectedItem().toString());
                                }
                                rs.getStatement().close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            eddyModel.fireTableRowsUpdated(x, x);
                        }
                    }
                }, Global.exercicio, Global.Orgao.id, false, false, null, false, false);
        dlg.buscar(descricao);
    }

    private String getDescricaoMaterial(String id_material, int linha) {
        int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
        String sql = "";
        if (usarDescricao == 0) {
            sql = "select first 1 NOME, unidade from ESTOQUE_MATERIAL where (INATIVO <> 'S' or INATIVO is null)"
                    + " AND ID_MATERIAL = " + Util.quotarStr(id_material);
        } else {
            sql = "select first 1 DESCRICAO, unidade from ESTOQUE_MATERIAL where (INATIVO <> 'S' or INATIVO is null)"
                    + " AND ID_MATERIAL = " + Util.quotarStr(id_material);
        }
        ResultSet rs = null;
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            String saida;
            if (rs.next()) {
                saida = rs.getString(1);
                eddyModel.setValueAt(rs.getString(2), linha, 4);
            } else {
                saida = null;
            }
            rs.getStatement().close();
            rs.close();
            sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra)"
                    + " from compra_item "
                    + "where id_material=" + Util.quotarStr(id_material) + ")";
            rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                if (eddyModel.getColumnCount() > 6) {
                    eddyModel.setValueAt(Util.parseSqlToBrFloat(rs.getDouble(1)), linha, 7);
                } else if (eddyModel.getColumnCount() > 4) {
                    eddyModel.setValueAt(Util.parseSqlToBrFloat(rs.getDouble(1)), linha, 5);
                }
            }
            rs.getStatement().close();
            return saida;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void iniciarTabela() {
        tblItem = new JTable();
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                if (coluna == 1) {
                    String id_material = Util.desmascarar("###.####", Util.extrairStr(object));
                    String descricao = getDescricaoMaterial(id_material, linha);
                    if (descricao == null) {
                        object = null;
                    }
                    // Insira a descricao ao lado
                    super.setValueAt(descricao, linha, 2);

                    eddyModel.fireTableRowsUpdated(linha, linha);
                    super.setValueAt(object, linha, coluna);
                } else if (coluna == 2 && enter_pressed) {
                    String descricao = Util.extrairStr(object);
                    procurarMaterial(descricao, linha, coluna);
                    exibir_avisos = false;
                    enter_pressed = false;
                } else {
                    eddyModel.getCellAt(linha, coluna).setData(object);
                }
            }
        };
        tblItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
                    evt.consume();
                    enter_pressed = true;
                }
            }
        });
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        edtMaterial = new JTextField();
        edtUnidade = new JTextField();
        edtCodMaterial = new EddyFormattedTextField();
        edtQuantidade = new EddyNumericField();
        edtMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        edtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        edtCodMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        edtQuantidade.setFont(new java.awt.Font("Dialog", 0, 11));
        edtQuantidade.setMaximumFractionDigits(4);
        edtCodMaterial.setMask("###.####");
        edtMaterial.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
                    evt.consume();
                    enter_pressed = true;
                }
            }
        });
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ordem");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Unidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        if (processo != null && processo.getId_modalidade() == 7) {
            lblAlteraValores.setVisible(true);
            edtReducao = new EddyNumericField();
            edtReducao.setFont(new java.awt.Font("Dialog", 0, 11));
            edtReducao.setMaximumFractionDigits(4);
            edtReducao.setDecimalFormat("#,##0.0000");
            c = new EddyTableModel.Column();
            c.setColumn("R. Min. Lances");
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
//        Critério de julgamento
            edtCriterio = new JComboBox();
            edtCriterio.setFont(new java.awt.Font("Dialog", 0, 11));

            Valor v = new Valor();
            v.setAlias("Pço Unit/Red Absoluta");
            v.setValor(0);
            edtCriterio.addItem(v);

            Valor v1 = new Valor();
            v1.setAlias("Pço Total/Red Absoluta");
            v1.setValor(1);
            edtCriterio.addItem(v1);

            Valor v2 = new Valor();
            v2.setAlias("Pço Unit/Red Porcentagem");
            v2.setValor(2);
            edtCriterio.addItem(v2);

            Valor v3 = new Valor();
            v3.setAlias("Pço Total/Red Porcentagem");
            v3.setValor(3);
            edtCriterio.addItem(v3);

            // Verificar se tem critério por média
            if (utilizarCriterioPorMedia()) {
                v = new Valor();
                v.setAlias("Pço Unit/Porcentagem Média Estimativa");
                v.setValor(4);
                edtCriterio.addItem(v);

                v = new Valor();
                v.setAlias("Pço Total/Porcentagem Média Estimativa");
                v.setValor(5);
                edtCriterio.addItem(v);
            }

            c = new EddyTableModel.Column();
            c.setColumn("Crit. de julg.");
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
        }
        edtReferencia = new EddyNumericField();
        edtReferencia.setFont(new java.awt.Font("Dialog", 0, 11));
        edtReferencia.setMaximumFractionDigits(5);
        edtReferencia.setDecimalFormat("#,##0.00000");
        c = new EddyTableModel.Column();
        c.setColumn("Pr. Referência");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtCodMaterial));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtQuantidade));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtUnidade));
        if (processo != null && processo.getId_modalidade() == 7) {
            tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtReducao));
            tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtCriterio));
            tblItem.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtReferencia));

            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(6).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(7).setCellRenderer(new EddyTableCellRenderer());
        } else {

            tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtReferencia));
            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
        }

        // Ajustar tamanho das colunas

        if (processo != null && processo.getId_modalidade() == 7) {
            int tamanhoColunas[] = {3, 35, 180, 20, 5, 25, 150, 10};
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            }
        } else {
            int tamanhoColunas[] = {3, 35, 180, 20, 5, 10};
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            }
        }
        modeloTeclas = new ModeloTeclas() {

            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return removerItem(true);
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            public StatusTabela personalizado(KeyEvent e) {
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }

            }
        };
        modeloTeclas.instalar(tblItem);
    }
}
