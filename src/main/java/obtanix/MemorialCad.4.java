package obtanix;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;
import java.awt.Checkbox;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class MemorialCad extends ModeloCadastro {
    private DlgBuscaProcesso.Processo processo;
    private ModeloCadastro.TipoOperacao operacao;
    private Hashtable<String,Integer> current_itens = new Hashtable<String,Integer>();
    private int modelo = 0;
    private boolean cota = Global.liberaMemorial ? true : false;
    private EddyTableModel eddyModel;
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    private int numLinhaEdicao;
    private Hashtable chave_tabela = new Hashtable();
    private Checkbox chkArredondaDecimais;
    private JComboBox txtFase;
    private JTextArea txtObservacao;

    private Acesso acesso;
    private StatusTabela salvarItem() {
        try {
            tblItem.getCellEditor().stopCellEditing();
        }
        catch (Exception ex) {
        }
        try {
        if (!podeSalvarItem()) {
            return modeloTeclas.getStatusTabela();
        }
        String sql = "select GEN_ID(GEN_ID_PROCESSO_ITEM, 1) FROM RDB$DATABASE rd";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        rs.next();
        int id_processo_item = rs.getInt(1);
        rs.getStatement().close();

        String id_material = Util.desmascarar("###.####", Util.extrairStr(linhaEdicao.getCell(1).getData()));

        if (id_material.trim().equals("")) {
            id_material = null;
        }
        else {
            id_material = Util.quotarStr(id_material);
        }

        double quantidade = 1;
        try {
            quantidade = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(3).getData()));
        }catch(Exception ex){
            linhaEdicao.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
        }
        if (quantidade == 0) {
            Util.mensagemAlerta("Informe a quantidade!");
        }
        double reducao = -1;
        try {
            reducao = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
        }catch(Exception ex){ }
        int criterio = 0;
        if (processo.getId_modalidade() == 7) {
            try {
                criterio = Util.extrairInteiro(((Valor) linhaEdicao.getCell(6).getData()).getValor());
            }catch(Exception ex){
                if (linhaEdicao.getCell(6).getData().toString().startsWith("P\u00e7o Unit")) {
                    if (linhaEdicao.getCell(6).getData().toString().endsWith("Absoluta")) {
                        criterio = 0;
                    }
                    else {
                        criterio = 2;
                    }
                }

                else if (linhaEdicao.getCell(6).getData().toString().endsWith("Absoluta")) {
                    criterio = 1;
                }
                else {
                    criterio = 3;
                }
            }
        }
        /* referencia */
        double referencia = -1;
        try {
            boolean utilizar_original = true;
            String valor_original = (valores_originais == null || valores_originais.length <= 0) ? null : valores_originais[numLinhaEdicao];
            String valor_atual = Util.extrairStr(linhaEdicao.getCell(processo.getId_modalidade() == 7 ? 7 : 5).getData());

            if (valor_original != null) {
                String[] split_valor_atual = valor_atual.split(",");
                String[] split_valor_original = valor_original.split(",");

                if (!split_valor_atual[0].equals(split_valor_original[0]) ||
                    !split_valor_atual[1].equals(split_valor_original[1].substring(0,(chkArredondaDecimais.getState() || split_valor_original[1].length() <= 2) ? 2 : 4))
                ) {
                    utilizar_original = false;
                }
            }
            else {
                utilizar_original = false;
            }

            referencia = (utilizar_original) ? Util.parseBrStrToDouble(valor_original) : Util.parseBrStrToDouble(valor_atual);

            if (!utilizar_original) {
                if (valores_originais != null) {
                    valores_originais[numLinhaEdicao] = Util.parseSqlToBrFloat(referencia);
                }
            }
        }
        catch (Exception ex) {
        }

        String descricao = "", unidade = "";
        try { descricao = linhaEdicao.getCell(2).getData().toString(); } catch (Exception e) {}
        try { unidade = linhaEdicao.getCell(4).getData().toString(); } catch (Exception e) {}
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        int ordem = idx_edicao + 1;

        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
            String and_fase = "";
            if (txtFase.isVisible()) {
                and_fase = "\nand fase = " + (txtFase.getSelectedIndex() + 1);
            }
            /* primeiro, verifica se o item já está presente na tabela memorial 
             * atual 
             */
            sql = "select count(id_processo_item) from obtanix_processo_item \n" +
                  "where id_processo = "+ processo.getId_processo() +"\n" +
                  "and id_modalidade = "+ processo.getId_modalidade() +"\n" +
                  "and id_material = "+ id_material +  and_fase;
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            int liberaMemorial = 0;

            if (Global.configuracao[13] != null) {
                liberaMemorial = Util.extrairInteiro(Global.configuracao[13]);
            }

            if (qry.getInt(1) != 0 && !id_material.equals("") && liberaMemorial == 0) {
                Util.mensagemErro("Item j\u00e1 est\u00e1 presente na tabela atual! Verifique.");
                qry.getStatement().close();
                qry.close();
                return modeloTeclas.getStatusTabela();
            }
            qry.getStatement().close();
            qry.close();

            if (processo.getId_modalidade() == 7 && criterio == -1) {
                criterio = 0;
            }

            descricao = descricao.replaceAll("'","''''");
            unidade = unidade.replaceAll("'","''");

            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES ("+ id_processo_item +", "+ processo.getId_processo() +", "+ processo.getId_modalidade() +", "+ 
                    id_material +", "+ Global.exercicio +", "+ Util.quotarStr(Global.Orgao.id) +", "+ ordem +", "+ quantidade +","+ reducao+","+ criterio +","+ referencia+", '"+ descricao +"', '"+ unidade +"', "+ 0 +")";
            if(txtFase.isVisible()) {
                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES ("+ id_processo_item +", "+ processo.getId_processo() +", "+ processo.getId_modalidade() +", "+
                    id_material +", "+ Global.exercicio +", "+ Util.quotarStr(Global.Orgao.id) +", "+ ordem +", "+ quantidade +","+ reducao+","+ criterio +","+ referencia+", '"+ descricao +"', '"+ unidade +"', "+ (txtFase.getSelectedIndex() + 1) +")";
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
                
                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES ("+ (id_processo_item+1) +", "+ processo.getId_processo() +", "+ processo.getId_modalidade() +", "+ 
                    id_material +", "+ Global.exercicio +", "+ Util.quotarStr(Global.Orgao.id) +", "+ ordem +", 0, "+ reducao+","+ criterio +","+ referencia+", '"+ descricao +"', '"+ unidade +"', "+ (txtFase.getSelectedIndex() + 2) +")";
            }
            Statement s = getTransacao().createStatement();
            s.executeUpdate(sql);
            s.close();
            chave_tabela.put(idx_edicao, id_processo_item);
            current_itens.put((id_material != null ? id_material.substring(1,8) : descricao),eddyModel.getRowCount()-1);
        }
        else
        if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            id_processo_item = (Integer)chave_tabela.get(idx_edicao);

            try {
            /* verificar se a célula que está sendo modificada a quantidade está presente no memorial RCMS */
            String id_material_antigo = Util.desmascarar("###.####", Util.extrairStr(linhaAntiga.getCell(1).getData()));
            if (id_material_antigo.trim().equals("")) {
                id_material_antigo = null;
            }
            sql = "select count(id_processo_item) from obtanix_memorial_rcms where id_processo_item="+ id_processo_item;
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            if (qry.getInt(1) > 0 && tblItem.getSelectedColumn() < 5) {
                DlgMemorialCad dlg_memorial = new DlgMemorialCad(getTransacao(), id_processo_item, id_material, descricao, quantidade);
                dlg_memorial.setVisible(true);
                if (!dlg_memorial.resultado && current_itens.get(id_material_antigo).intValue() != -1) {
                    current_itens.remove(id_material_antigo);
                    /* item não será cadastrado no memorial RCMS. Remove do banco! */
                    sql = "delete from obtanix_memorial_rcms  where id_processo_item="+ id_processo_item;
                    Statement s = getTransacao().createStatement();
                    s.executeUpdate(sql);
                    s.close();
                }
            }
            qry.getStatement().close();
            qry.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            sql =   "update OBTANIX_PROCESSO_ITEM set ID_MATERIAL = "+ id_material +", " +
                    " QUANTIDADE = "+ quantidade +", " +
                    " OBSERVACAO = "+ Util.quotarStr(txtObservacao.getText()) +"," +
                    " REDUCAO = "+ reducao +"," +
                    " CRITERIO = "+ criterio +"," +
                    " REFERENCIA = "+ referencia +"," +
                    " DESCRICAO = "+ Util.quotarStr(descricao) +"," +
                    " UNIDADE = "+ Util.quotarStr(unidade) +"," +
                    " ORDEM = "+ ordem +" where ID_PROCESSO_ITEM = "+ id_processo_item;
            Statement s = getTransacao().createStatement();
            s.executeUpdate(sql);
            s.close();
            sql = "UPDATE OBTANIX_COTACAO SET " +
                " QUANTIDADE = "+ quantidade +" where ID_PROCESSO_ITEM = "+ id_processo_item;
            s = getTransacao().createStatement();
            s.executeUpdate(sql);
            s.close();
        }

        
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);

        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

        linhaEdicao = null;

        if (valores_originais == null) {
            valores_originais = new String[1];
        }
        else {
            String[] valores = valores_originais.clone();

            valores_originais = new String[valores_originais.length + 1];
            for (int i=0; i<valores.length; i++) {
                valores_originais[i] = valores[i];
            }
        }
        valores_originais[numLinhaEdicao] = (eddyModel.getColumnCount() >= 7) ? (eddyModel.getRow(numLinhaEdicao).getCell(7).getData() != null) ? eddyModel.getRow(numLinhaEdicao).getCell(7).getData().toString() : "0" : "0";
        return StatusTabela.NAVEGACAO;
        } 
        catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void salvarStatusArredondar() {
        String sql = "UPDATE OBTANIX_PROCESSO SET ARREDONDAR_DECIMAIS = "+ ((chkArredondaDecimais.getState()) ? "'S'" : "'N'") +" WHERE ID_PROCESSO = "+ processo.getId_processo() +"     AND ID_MODALIDADE = "+ processo.getId_modalidade() +"     AND ID_EXERCICIO = "+ Global.exercicio +"     AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        try {
            boolean ok = acesso.executarSQL(sql);
            if (!ok) {
                Util.mensagemErro("Erro ao atualizar arredondamento dos itens");
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao atualizar arredondamento dos itens");
        }
    }
    private String[] valores_originais;
    private JTable tblItem;
    /**
     * Se ordering == 0, entao ordena pela ordem (ou id) do item, Senão, por descrição
     * @param ordering
     */
    private void preencherTabela(int ordering) {
        eddyModel.clearRows();
        chave_tabela.clear();
        current_itens.clear();

        String and_fase = "";
        if (txtFase.isVisible()) {
            and_fase = "    AND PI.FASE = "+ (txtFase.getSelectedIndex() + 1) +"\n";
        }
            String sql = "SELECT DISTINCT PI.ID_MATERIAL, PI.DESCRICAO, PI.ID_PROCESSO_ITEM, \n" +
                "                PI.QUANTIDADE, PI.REDUCAO, PI.CRITERIO, PI.REFERENCIA, \n" +
                "                PI.UNIDADE, PI.COTA, PI.ORDEM \n" +
                "FROM  OBTANIX_PROCESSO_ITEM PI \n"+
                "WHERE PI.ID_PROCESSO = "+ processo.getId_processo() +"\n" +
                "    AND PI.ID_MODALIDADE = "+ processo.getId_modalidade() +"\n" +
                "    AND PI.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
                "    AND PI.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
                and_fase + "ORDER BY ";

            if (ordering == 0) {
                sql += "CASE WHEN PI.ORDEM IS NOT NULL THEN PI.ORDEM ELSE PI.ID_PROCESSO_ITEM END";
            }
            else {
                sql += "DESCRICAO";
            }
        
        try {

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            int i = 0;
            String current_material = "";
            int order_index = 1;
            int j = 1;// número da linha, exibido na coluna 0
            while(rs.next()){

                if (rs.getObject("COTA") != null) {
                    modelo = rs.getInt("COTA");
                    cota = true;
                }
                else {
                    cota = false;
                }

                EddyTableModel.Row r = eddyModel.addRow();
                if (rs.getObject(1) != null) {
                    current_material = Util.mascarar("###.####", rs.getString(1));
                }
                else {
                    current_material = "";
                }
                r.setCellData(0,j++);
                r.setCellData(1,current_material);
                r.setCellData(2,rs.getString(2));
                r.setCellData(3,Util.parseSqlToBrFloat(rs.getDouble(4))); //quantidade
                r.setCellData(4,rs.getString(8)); //unidade
                if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                    sql = "update obtanix_processo_item set ordem = "+ (order_index++) +" where id_processo_item="+ rs.getInt(3);
                    Statement s = getTransacao().createStatement();
                    s.executeUpdate(sql);
                    s.close();
                }
                if (processo.getId_modalidade() == 7) {
                    r.setCellData(5,Util.parseSqlToBrFloat(rs.getDouble(5))); //redução

                    if (rs.getInt(6) == 0 || rs.getInt(6) == -1) {
                        r.setCellData(6,"P\u00e7o Unit / Red Absoluta"); //Crit
                    }
                    else if (rs.getInt(6) == 1) {
                        r.setCellData(6,"P\u00e7o Total / Red Absoluta"); //Crit
                    }
                    else if (rs.getInt(6) == 2) {
                        r.setCellData(6,"P\u00e7o Unit / Red Porcentagem"); //Crit
                    }
                    else if (rs.getInt(6) == 3) {
                        r.setCellData(6,"P\u00e7o Total / Red Porcentagem"); //Crit
                    }
                    else if (rs.getInt(6) == 4) {
                        r.setCellData(6,"P\u00e7o Unit/Porcentagem M\u00e9dia Estimativa"); //Crit
                    }
                    else if (rs.getInt(6) == 5) {
                        r.setCellData(6,"P\u00e7o Total/Porcentagem M\u00e9dia Estimativa"); //Crit
                    }
                }
                int coluna = (processo.getId_modalidade() == 7) ? 7 : 5;
                r.setCellData(coluna, Util.parseSqlToBrFloat(rs.getString(7))); // preço de referência
                chave_tabela.put(i++, rs.getInt(3));
                if (((rs.getObject(1) != null) && !rs.getString(1).equals("")) || (rs.getString("DESCRICAO") != null)) {
                    current_itens.put((rs.getString(1) != null ? rs.getString(1) : rs.getString("DESCRICAO")),eddyModel.getRowCount()-1);
                }
            }
            rs.getStatement().close();
            eddyModel.fireTableDataChanged();

            if (processo.getId_modalidade() == 7) {
                valores_originais = new String[eddyModel.getRowCount()];
                for (int c=0; c<eddyModel.getRowCount(); c++) {
                    valores_originais[c] = eddyModel.getRow(c).getCell(7).getData().toString();
                }
            }
            else {
                valores_originais = new String[eddyModel.getRowCount()];
                for (int c=0; c<eddyModel.getRowCount(); c++) {
                    valores_originais[c] = eddyModel.getRow(c).getCell(5).getData().toString();
                }
            }
        }
        catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
   }
}
