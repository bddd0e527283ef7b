package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

public class MemorialCad extends ModeloCadastro
{
    private Callback callback;
    private Acesso acesso;
    private DlgBuscaProcesso.Processo processo;
    private String valores_originais[];
    private boolean mudou_ordenacao = false;
    private JTable tblItem;
    private EddyNumericField edtReducao;
    private EddyNumericField edtReferencia;
    private JComboBox edtCriterio;
    private EddyTableModel eddyModel;
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    private Hashtable chave_tabela = new Hashtable<>();
    private EddyLinkLabel lblBuscarProcesso;
    private JPanel pnlCentro;

    private boolean utilizarCriterioPorMedia()
    {
        String sql = "SELECT CRITERIO_JULGAMENTO_MEDIA \nFROM OBTANIX_CONFIGURACAO \nWHERE ID_CONFIGURACAO = 1";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            return "S".equals(qry.getString("CRITERIO_JULGAMENTO_MEDIA"));
        } else
        {
            return false;
        }
    }

    public void completaTabela()
    {
        if (processo.getId_modalidade() == 7)
        {
            edtReducao = new EddyNumericField();
            edtReducao.setFont(new Font("Dialog", 0, 11));
            edtReducao.setMaximumFractionDigits(4);
            edtReducao.setDecimalFormat("#,##0.0000");
            edtReferencia = new EddyNumericField();
            edtReferencia.setFont(new Font("Dialog", 0, 11));
            edtReferencia.setMaximumFractionDigits(4);
            edtReferencia.setDecimalFormat("#,##0.0000");
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn("R. Min. Lances");
            c.setAlign(2);
            c.setDataType(12);
            eddyModel.addColumn(c);
            edtCriterio = new JComboBox<>();
            edtCriterio.setFont(new Font("Dialog", 0, 11));
            Valor v = new Valor();
            v.setAlias("P\u00e7o Unit/Red Absoluta");
            v.setValor(0);
            edtCriterio.addItem(v);
            Valor v1 = new Valor();
            v1.setAlias("P\u00e7o Total/Red Absoluta");
            v1.setValor(1);
            edtCriterio.addItem(v1);
            Valor v2 = new Valor();
            v2.setAlias("P\u00e7o Unit/Red Porcentagem");
            v2.setValor(2);
            edtCriterio.addItem(v2);
            Valor v3 = new Valor();
            v3.setAlias("P\u00e7o Total/Red Porcentagem");
            v3.setValor(3);
            edtCriterio.addItem(v3);
            c = new EddyTableModel.Column();
            c.setColumn("Crit. de julg.");
            c.setAlign(2);
            c.setDataType(12);
            eddyModel.addColumn(c);
            tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtReducao));
            tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtCriterio));
            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(6).setCellRenderer(new EddyTableCellRenderer());
            int tamanhoColunas[] = {
                10, 150
            };
            for (int i = 4; i < tblItem.getColumnModel().getColumnCount(); i++)
            {
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i - 4]);
            }

        }
    }

    public Callback getCallback()
    {
        return callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    private void novoRegistro()
    {
        try
        {
            tblItem.getCellEditor().stopCellEditing();
        }
        catch(Exception ex)
        {
        }
        Util.limparCampos(pnlCentro);
        lblBuscarProcesso.setEnabled(true);
        processo = null;
        buscarProcesso();
    }

    private void formataDecimais(boolean arredondar)
    {
        int coluna = processo.getId_modalidade() == 7 ? 7 : 5;
        if(valores_originais != null && valores_originais.length > 0)
        {
            for(int i = 0; i < eddyModel.getRowCount(); i++)
            {
                double valor_decimal = Util.extrairDouble(valores_originais[i].replace(".", "").replace(",", "."));
                String reducao = Util.extrairStr(eddyModel.getRow(i).getCell(5).getData());
                reducao = reducao.substring(reducao.lastIndexOf(",") + 1, reducao.length());
                int qtde_casas = arredondar ? reducao.length() == 0 || reducao.length() == 5 ? 2 : reducao.length() : 5;
                if(arredondar && coluna == 5)
                    qtde_casas = 2;
                switch(qtde_casas)
                {
                case 2:
                    valor_decimal = Util.truncarValor(valor_decimal + 0.005 + 1e-05, 2);
                    edtReferencia.setDecimalFormat("#,##0.00");
                    break;

                case 3:
                    valor_decimal = Util.truncarValor(valor_decimal + 0.0005, 3);
                    edtReferencia.setDecimalFormat("#,##0.000");
                    break;

                case 4:
                    valor_decimal = Util.truncarValor(valor_decimal + 5e-05, 4);
                    edtReferencia.setDecimalFormat("#,##0.0000");
                    // fall through

                default:
                    valor_decimal = Util.truncarValor(valor_decimal + 1e-05, 4);
                    edtReferencia.setDecimalFormat("#,##0.0000");
                    break;
                }
                eddyModel.getRow(i).setCellData(coluna, Util.parseSqlToBrFloat(valor_decimal));
                edtReferencia.setValue(valor_decimal);
            }

            eddyModel.fireTableDataChanged();
        }
    }

    private void salvaOrdenacaoItens()
    {
        String sql = "SELECT MAX(ORDEM) as MAIOR FROM OBTANIX_PROCESSO_ITEM LPI WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + " AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + " AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND LPI.ID_EXERCICIO = " + Global.exercicio;
        try
        {
            ResultSet rs = acesso.getQuery(sql);
            if(rs.next() && (mudou_ordenacao || rs.getInt("MAIOR") != eddyModel.getRowCount()))
                for(int i = 0; i < eddyModel.getRowCount(); i++)
                {
                    int id_processo_item = (Integer) chave_tabela.get(i);
                    sql = (new StringBuilder()).append("UPDATE OBTANIX_PROCESSO_ITEM SET \nORDEM = ").append(i + 1).append("\n").append(" WHERE ID_PROCESSO_ITEM = ").append(id_processo_item).append("\n").append("     AND ID_PROCESSO = ").append(processo.getId_processo()).append("\n").append("     AND ID_MODALIDADE = ").append(processo.getId_modalidade()).append("\n").append("     AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n").append("     AND ID_EXERCICIO = ").append(Global.exercicio).toString();
                    if(getTransacao().createStatement().executeUpdate(sql) != 1)
                        Util.mensagemErro("Erro ao atualizar ordem do material " + eddyModel.getRow(i).getCell(1).getData().toString());
                }

        }
        catch(Exception ex)
        {
            Util.mensagemErro("Erro ao verificar ordena\u00e7\u00e3o dos itens");
            ex.printStackTrace();
        }
    }

    private void importarItensProcesso(DlgBuscaProcesso.Processo processo_encontrado)
    {
        boolean mensagem_ja_exibida = false;
        boolean ja_tem_itens = eddyModel.getRowCount() > 0;
        String sql = (new StringBuilder()).append("SELECT DISTINCT ID_PROCESSO_ITEM, ID_MATERIAL, DESCRICAO, \n          QUANTIDADE, UNIDADE, OBSERVACAO, REDUCAO, CRITERIO, \n          REFERENCIA \nFROM OBTANIX_PROCESSO_ITEM \nWHERE ID_PROCESSO = ").append(processo_encontrado.getId_processo()).append("\n").append("    AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n").append("    AND ID_EXERCICIO = ").append(processo_encontrado.getId_exercicio()).append("\n").append("    AND ID_MODALIDADE = ").append(processo_encontrado.getId_modalidade()).append("\n").append("ORDER BY ORDEM").toString();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()) 
        {
            String id_material = qry.getString("ID_MATERIAL");
            String descricao_material = qry.getString("DESCRICAO");
            String unidade = qry.getString("UNIDADE");
            double quantidade = qry.getDouble("QUANTIDADE");
            double reducao = qry.getDouble("REDUCAO");
            double referencia = qry.getDouble("REFERENCIA");
            int criterio = qry.getInt("CRITERIO");
            int ordem = eddyModel.getRowCount() + 1;
            int id_processo_item = qry.getInt("ID_PROCESSO_ITEM");
            if(temLote(id_processo_item, processo_encontrado.getId_modalidade(), processo_encontrado.getId_exercicio()))
            {
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, ordem);
                r.setCellData(1, Util.mascarar("###.####", id_material));
                r.setCellData(2, descricao_material);
                r.setCellData(3, Util.parseSqlToBrFloat(quantidade));
                r.setCellData(4, unidade);
                if(processo != null && processo.getId_modalidade() == 7)
                {
                    r.setCellData(5, Util.parseSqlToBrFloat(reducao));
                    if(criterio == 0 || criterio == -1)
                        r.setCellData(6, "P\u00e7o Unit / Red Absoluta");
                    else
                    if(criterio == 1)
                        r.setCellData(6, "P\u00e7o Total / Red Absoluta");
                    else
                    if(criterio == 2)
                        r.setCellData(6, "P\u00e7o Unit / Red Porcentagem");
                    else
                    if(criterio == 3)
                        r.setCellData(6, "P\u00e7o Total / Red Porcentagem");
                    else
                    if(criterio == 4)
                        r.setCellData(6, "P\u00e7o Unit/Porcentagem M\u00e9dia Estimativa");
                    else
                    if(criterio == 5)
                        r.setCellData(6, "P\u00e7o Total/Porcentagem M\u00e9dia Estimativa");
                    r.setCellData(7, Util.parseSqlToBrFloat(referencia));
                } else
                {
                    r.setCellData(5, Util.parseSqlToBrFloat(referencia));
                }
                linhaEdicao = r;
                modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
                salvarItem();
                modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                // the item just saved is the last key in the table; its lots are copied under it
                int id_processo_item_atual = (Integer) chave_tabela.get(chave_tabela.size() - 1);
                sql = "SELECT ID_PROCESSO_ITEM, ID_LOTE_ITEM, DESCRICAO, QUANTIDADE, ID_MATERIAL, ID_ESTOQUE, OBSERVACAO, VL_UNITARIO FROM OBTANIX_PROCESSO_LOTE WHERE ID_PROCESSO_ITEM = " + id_processo_item;
                EddyDataSource.Query qryLotes = acesso.newQuery(sql);
                while(qryLotes.next()) 
                {
                    sql = "INSERT INTO OBTANIX_PROCESSO_LOTE(ID_PROCESSO_ITEM, ID_LOTE_ITEM, DESCRICAO, QUANTIDADE, ID_MATERIAL, ID_ESTOQUE, OBSERVACAO, VL_UNITARIO) VALUES(" + id_processo_item_atual + "," + qryLotes.getInt("ID_LOTE_ITEM") + "," + Util.quotarStr(qryLotes.getString("DESCRICAO")) + "," + qryLotes.getDouble("QUANTIDADE") + "," + Util.quotarStr(qryLotes.getString("ID_MATERIAL")) + "," + qryLotes.getInt("ID_ESTOQUE") + "," + Util.quotarStr(qryLotes.getString("OBSERVACAO")) + "," + qryLotes.getDouble("VL_UNITARIO") + ")";
                    try
                    {
                        Statement s = getTransacao().createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    }
                    catch(SQLException ex)
                    {
                        Util.mensagemErro("Erro ao inserir itens do lote" + descricao_material);
                        ex.printStackTrace();
                        return;
                    }
                }
            }
            else
            {
                boolean salvou_item = false;
                if(ja_tem_itens)
                    for(int i = 0; i < eddyModel.getRowCount(); i++)
                    {
                        String descricao_tabela = eddyModel.getCellAt(i, 2).getData().toString().trim();
                        double quantidade_tabela = Util.parseBrStrToDouble(eddyModel.getCellAt(i, 3).getData().toString());
                        if(eddyModel.getRow(i).getCell(1).getData() != null)
                        {
                            String material_tabela = eddyModel.getCellAt(i, 1).getData().toString().trim();
                            if(Util.desmascarar("###.####", material_tabela).equals(id_material))
                            {
                                if(!mensagem_ja_exibida)
                                {
                                    Util.mensagemInformacao("Importa\u00e7\u00e3o cont\u00e9m materiais j\u00e1 presentes na tabela, estes ter\u00e3o suas quantidades somadas");
                                    mensagem_ja_exibida = true;
                                }
                                eddyModel.getRow(i).setCellData(3, Util.parseSqlToBrFloat(quantidade_tabela + quantidade));
                                eddyModel.fireTableDataChanged();
                                linhaEdicao = eddyModel.getRow(i);
                                linhaAntiga = eddyModel.getRow(i);
                                modeloTeclas.setStatusTabela(StatusTabela.ALTERACAO);
                                salvarItem();
                                modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                                salvou_item = true;
                            }
                        } else
                        if(descricao_material.equals(descricao_tabela))
                        {
                            if(!mensagem_ja_exibida)
                            {
                                Util.mensagemInformacao("Importa\u00e7\u00e3o cont\u00e9m materiais j\u00e1 presentes na tabela, estes ter\u00e3o suas quantidades somadas");
                                mensagem_ja_exibida = true;
                            }
                            eddyModel.getRow(i).setCellData(3, Util.parseSqlToBrFloat(quantidade_tabela + quantidade));
                            eddyModel.fireTableDataChanged();
                            linhaEdicao = eddyModel.getRow(i);
                            linhaAntiga = eddyModel.getRow(i);
                            modeloTeclas.setStatusTabela(StatusTabela.ALTERACAO);
                            salvarItem();
                            modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                            salvou_item = true;
                        }
                    }

                if(!salvou_item)
                {
                    EddyTableModel.Row r = eddyModel.addRow();
                    r.setCellData(0, ordem);
                    r.setCellData(1, Util.mascarar("###.####", id_material));
                    r.setCellData(2, descricao_material);
                    r.setCellData(3, Util.parseSqlToBrFloat(quantidade));
                    r.setCellData(4, unidade);
                    if(processo != null && processo.getId_modalidade() == 7)
                    {
                        if(processo_encontrado.getId_modalidade() == 7)
                        {
                            r.setCellData(5, Util.parseSqlToBrFloat(reducao));
                            if(criterio == 0 || criterio == -1)
                                r.setCellData(6, "P\u00e7o Unit / Red Absoluta");
                            else
                            if(criterio == 1)
                                r.setCellData(6, "P\u00e7o Total / Red Absoluta");
                            else
                            if(criterio == 2)
                                r.setCellData(6, "P\u00e7o Unit / Red Porcentagem");
                            else
                            if(criterio == 3)
                                r.setCellData(6, "P\u00e7o Total / Red Porcentagem");
                            else
                            if(criterio == 4)
                                r.setCellData(6, "P\u00e7o Unit/Porcentagem M\u00e9dia Estimativa");
                            else
                            if(criterio == 5)
                                r.setCellData(6, "P\u00e7o Total/Porcentagem M\u00e9dia Estimativa");
                            r.setCellData(7, Util.parseSqlToBrFloat(referencia));
                        } else
                        {
                            r.setCellData(5, "0,01");
                            r.setCellData(6, "P\u00e7o Unit / Red Absoluta");
                            r.setCellData(7, Util.parseSqlToBrFloat(referencia));
                        }
                    }
                    else
                        r.setCellData(5, referencia);

                    linhaEdicao = r;
                    modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
                    salvarItem();
                    modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                }
            }
        }
    }

    private boolean temLote(int id_processo_item, int id_modalidade, int id_exercicio)
    {
        String sql = (new StringBuilder()).append("SELECT 1 \nFROM OBTANIX_PROCESSO_LOTE \nWHERE ID_PROCESSO_ITEM = ").append(id_processo_item).toString();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next();
    }

    private void buscarProcessoImportacao()
    {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(),
            new DlgBuscaProcesso.Callback()
            {

                @Override
                public void acao(DlgBuscaProcesso.Processo processo)
                {
                    if(processo != null)
                    {
                        MemorialCad.this.importarItensProcesso(processo);
                    }
                }
            });
        dlg.pesquisarExercicio = false;
        dlg.setVisible(true);
    }
}
