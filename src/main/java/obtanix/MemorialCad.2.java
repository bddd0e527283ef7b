package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Checkbox;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class MemorialCad extends ModeloCadastro {   
    private Acesso acesso;
    private DlgBuscaProcesso.Processo processo;
    private Hashtable<String, Integer> current_itens = new Hashtable<String, Integer>(); // Material (ou descrição) do item -> linha na tabela
    private Thread t1;
    private DlgProgresso dlgProgress;
    private boolean cota = Global.liberaMemorial;
    private String[] valores_originais;
    private JTable tblItem;
    private JComboBox edtCriterio;
    private EddyTableModel eddyModel;
    private Hashtable chave_tabela = new Hashtable();
    private Checkbox chkArredondaDecimais;
    private JComboBox txtFase;

    private void importRCMS(Vector selectedRCMS, int modelo) {
        final Vector auxSelectedRCMS = selectedRCMS;
        t1 = new Thread() {
            public void run() {
                Vector resultLog = new Vector(); // Usado para o log de itens importados 
                for(int i = 0; i < auxSelectedRCMS.size(); i++) {
                    int criterio = -1;
                    double reducao = -1;
                    boolean verificacao = false;
                    if (eddyModel.getRowCount() == 0)
                        verificacao = true;
                    String auxId = auxSelectedRCMS.get(i).toString().substring(0, 4);
                    String auxExercicio = "";
                    if ( (auxSelectedRCMS.get(i).toString()).length() > 5 ){
                        auxExercicio = auxSelectedRCMS.get(i).toString().substring(5, 9);
                    }
                    String id_rcms          = auxId;
                    int id_exercicio        = new Integer(auxExercicio);
                    
                    if ( checkRemovedRCMS( Util.extrairInteiro( id_rcms ), id_exercicio ) ) {
                        resultLog.add( auxSelectedRCMS.get(i).toString() + " - Removida!" );
                        continue;
                    } else if ( checkImportedRCMS( Util.extrairInteiro( id_rcms ), id_exercicio ) ) {
                        dlgProgress.dispose();
                        if ( !Util.confirmado( "Rcms Nº. " + id_rcms + "/" + id_exercicio + " já importada, deseja importá-la novamente?" ) ) {
                            resultLog.add( auxSelectedRCMS.get(i).toString() + " - Já importada!" );
                            continue;
                        }
                        
                        dlgProgress = new DlgProgresso(null, 0, 0);
                        dlgProgress.setIndeterminado(true);
                        dlgProgress.setVisible(true);
                        dlgProgress.getLabel().setText("IMPORTANDO REQUISIÇÃO");                        
                        int c = 2;
                        if( modelo == 2 ) {
                            c = 1;
                        }
                        String sqlUnion = "";
                        String materiais_verificados = "";
                        for(; c <= 2; c++){
                            /*Obtém todos os itens da requisição de compra e quantidades*/
                            String sql = "select id_material, descricao, unidade, quantidade \n" +
                                            "FROM RCMS_ITEM WHERE ID_RCMS = " + Util.quotarStr(id_rcms) +
                                            "\nAND ID_EXERCICIO = " + id_exercicio +
                                            "\nAND ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) 
                                            + sqlUnion
                                            + ((materiais_verificados.length() > 6)?
                                                " AND ID_MATERIAL NOT IN (" + materiais_verificados.substring(0, materiais_verificados.length()-1) + ")":"")
                                            + "\nORDER BY ID_REGRCMS";
                            try{ 
                                ResultSet qry = getTransacao().createStatement().executeQuery( sql );
                                while( qry.next() ){  	
                                    if (
                                          (!current_itens.isEmpty()) && 
                                          (qry.getString(1) != null) &&
                                          (current_itens.get(qry.getString(1)) != null) && 
                                          (!((c == 2) && (modelo != 1) && (modelo != 0)))  
                                       ) {
                                        if (
                                            (((Global.liberaMemorial) && (qry.getString(1) != null) && (cota) ||
                                           (cota) && (!Global.liberaMemorial)))  
                                           ) {
                                            int cont = 0;
                                            for(int r = 0; r < tblItem.getRowCount(); r++) {
                                                if( eddyModel.getValueAt(r, 1).equals( Util.mascarar("###.####", qry.getString(1) ) ) ){
                                                    cont ++;
                                                    double old_quantity = 
                                                            Util.parseBrStrToDouble(
                                                                eddyModel.getValueAt(r, 3).toString());
                                                    int id_processo_item = (Integer) chave_tabela.get(r);
                                                    double quantidade = 0.0;
                                                    if (modelo == 0) {
                                                        quantidade = qry.getDouble(4);
                                                    } else if (cont == 1) {
                                                        quantidade = qry.getDouble(4) * 0.75;
                                                    } else if (cont == 2) {
                                                        quantidade = qry.getDouble(4) * 0.25;
                                                    }
                                                    if (!qry.getString(1).equals("")) 
                                                        materiais_verificados = materiais_verificados +
                                                                            qry.getString(1) + ",";
                                                    sql = "insert into obtanix_memorial_rcms " +
                                                               "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                               "values (" + id_processo_item + ", " + id_rcms + ", " + quantidade +
                                                               ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                    Statement s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    eddyModel.setValueAt(
                                                            Util.formatarDecimal("#,##0.00", 
                                                                    quantidade + old_quantity), r, 3);

                                                    sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (quantidade + old_quantity) +
                                                    " where ID_PROCESSO_ITEM = " + id_processo_item;
                                                    s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    eddyModel.fireTableDataChanged();

                                                }
                                            }
                                        } else {
                                            int line = (Integer) current_itens.get(qry.getString(1));
                                            double old_quantity = Util.parseBrStrToDouble( eddyModel.getValueAt(line, 3).toString() );
                                            int id_processo_item =  (Integer) chave_tabela.get(line);                                    
                                            sql = "insert into obtanix_memorial_rcms " +
                                                       "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                       "values (" + id_processo_item + ", " + id_rcms + ", " + qry.getDouble(4) +
                                                       ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                            Statement s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();

                                            eddyModel.setValueAt(Util.formatarDecimal("#,##0.00", qry.getDouble(4) + old_quantity), line, 3);

                                            sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (qry.getDouble(4) + old_quantity) +
                                            " where ID_PROCESSO_ITEM = " + id_processo_item;
                                            s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();

                                            eddyModel.fireTableDataChanged();

                                        }
                                        resultLog.add( auxSelectedRCMS.get(i).toString() + " - Importada novamente!" );
                                        continue;
                                    } // Fim do IF              
                                    if (
                                        ((Global.liberaMemorial) && (qry.getString(1) != null) && (cota) ||
                                           (cota) && (!Global.liberaMemorial))
                                       ) {
                                        int b = 2;
                                        if( modelo == 0 || modelo == 2 ) {
                                            b = 2;
                                        } else {
                                            b = 1;
                                        }
                                        for(; b <= 2; b++) {
                                            String id_material      = null;
                                            String descricao        = "";
                                            String unidade          = null;
                                            String id_material_quot = null;
                                            Double quantidade       = null;

                                            if( qry.getObject(1) != null ) {
                                                id_material = qry.getString(1);
                                                id_material_quot = Util.quotarStr( id_material );
                                            }
                                            if( qry.getObject(2) != null )
                                                descricao = qry.getString(2);

                                            /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                            int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                            if( usarDescricao == 1 ){
                                                String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                if( qry_desc.next() ) {
                                                    descricao = qry_desc.getString(1);
                                                }
                                            }

                                            if( qry.getObject(3) != null )
                                                unidade = qry.getString(3);
                                            
                                            //Captura a quantidade:
                                            if( qry.getObject(4) != null ) {
                                                quantidade = (
                                                                (
                                                                    (modelo == 0) 
                                                                 )? qry.getDouble(4) :((modelo == 1) && (b == 1)) || ((modelo == 2) && (c == 1))? qry.getDouble(4) * 0.75 : qry.getDouble(4) * 0.25);
                                            }
                                            // Adiciona uma nova linha na tabela:
                                            EddyTableModel.Row r = eddyModel.addRow();
                                            int linha = 0;
                                            if (modelo == 2 && c == 1 && verificacao == false) {
                                                String material = eddyModel.getValueAt(0, 1).toString();
                                                int v = 1;
                                                while (tblItem.getRowCount() > v) {
                                                    if (eddyModel.getValueAt(v, 1).equals(material) == true) {
                                                        linha = v;
                                                        for (int d = tblItem.getRowCount() - 1; d > v; d--) {
                                                            sql = "update OBTANIX_PROCESSO_ITEM set ordem ="+ (Integer.parseInt(eddyModel.getValueAt(d-1, 0).toString())+1) +
                                                                " where id_processo = "+ processo.getId_processo() +
                                                                " and id_material = " +Util.quotarStr(eddyModel.getValueAt(d-1, 1).toString().replace(".",""))+ " and ordem = "+ Integer.parseInt(eddyModel.getValueAt(d-1, 0).toString())+"";
                                                            Statement s = getTransacao().createStatement();
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();
                                                            eddyModel.setValueAt(Integer.parseInt(eddyModel.getValueAt(d-1, 0).toString()) + 1, d, 0);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 1), d, 1);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 2), d, 2);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 3), d, 3);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 4), d, 4);
                                                            if (processo != null && ((processo.getId_modalidade() == 7))) {
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 5), d, 5);
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 6), d, 6);
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 7), d, 7);
                                                            } else {                                                                
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 5), d, 5);
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 6), d, 6);                                                             
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    v++;
                                                }
                                                r = eddyModel.getRow(linha);
                                            }
                                            int ordem = (linha != 0? linha + 1 : eddyModel.getRowCount());
                                            r.setCellData(0, ordem);
                                            if( id_material != null )
                                                r.setCellData(1, Util.mascarar("###.####", id_material )); 
                                            else
                                                r.setCellData(1, null);                                    
                                            r.setCellData(2, descricao);
                                            r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                            r.setCellData(4, unidade); 

                                            /* Insere o novo item na tabela */
                                            sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                            rs.next();	        
                                            int id_processo_item = rs.getInt( 1 );
                                            rs.getStatement().close();

                                            double referencia = -1;
                                            if(processo.getId_modalidade() == 7) {
                                                criterio = 0;
                                                reducao = 0.0001;
                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                    "\n"+
                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                    " AND RFI.VALOR > 0 \n"+
                                                    " GROUP BY 1, 3";

                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next()) {
                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                    }

                                                    rs.getStatement().close();
                                                    rs.close();
                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next())
                                                        referencia = rs.getDouble(1);
                                                    rs.getStatement().close();
                                                    rs.close();
                                                }
                                                r.setCellData(7, Util.parseSqlToBrFloat( referencia ));
                                            }else{
                                                criterio = 0;
                                                reducao = 0.0001;

                                                // Pega o último valor pago por esse material na tabela de preços
                                                // ou pelo valor apurado entre os fornecedores, se houver.
                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                    "\n"+
                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                    " AND RFI.VALOR > 0 \n"+
                                                    " GROUP BY 1, 3";

                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next()) {
                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                    }

                                                    rs.getStatement().close();
                                                    rs.close();
                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next())
                                                        referencia = rs.getDouble(1);
                                                    rs.getStatement().close();
                                                    rs.close();
                                                }
                                                r.setCellData(5, Util.parseSqlToBrFloat( referencia ));
                                            }

                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" + 
                                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                        quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao.replaceAll( "'", "''") 
                                                   + "', " +Util.quotarStr( unidade ) + ", "+ 0+", "+ modelo +")";
                                            if (txtFase.isVisible() == true) {
                                                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                            id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                            id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " +
                                                            quantidade + "," + reducao + "," + criterio + "," + referencia + ", '" + descricao.replaceAll("'", "''") +
                                                            "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 1) + ", "+ (modelo == 2?2:1) +")";
                                                Statement s = getTransacao().createStatement();
                                                s.executeUpdate(sql);
                                                s.close();
                                                
                                                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                            (id_processo_item + 1) + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                            id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " +
                                                            reducao + "," + criterio + "," + referencia + ", " + Util.quotarStr(descricao) + ", " + Util.quotarStr(unidade) + ", "
                                                            + (txtFase.getSelectedIndex() + 2) + ", "+ (modelo == 2?2:1) +")";
                                            }
                                            Statement s = getTransacao().createStatement();
                                            s.executeUpdate(sql);

                                            s.close();

                                            sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                            id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                            s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();

                                            chave_tabela.put(ordem - 1, id_processo_item);
                                            current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                            eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);

                                        } // FIM do FOR
                                    } else {
                                        String id_material = null;
                                        String descricao        = "";
                                        String unidade          = null;
                                        String id_material_quot = null;
                                        Double quantidade       = null;    
                                        if( qry.getObject(1) != null ) {
                                            id_material = qry.getString(1);
                                            id_material_quot = Util.quotarStr( id_material );
                                        }
                                        if( qry.getObject(2) != null )
                                            descricao = qry.getString(2);

                                        /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                        int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                        if( usarDescricao == 1 && descricao == null ){
                                            String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                            EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                            if( qry_desc.next() ) {
                                                descricao = qry_desc.getString(1);
                                            } else{
                                                if( qry.getObject(2) != null )
                                                    descricao = qry.getString(2);
                                            }
                                        }

                                        if( qry.getObject(3) != null )
                                            unidade = qry.getString(3);

                                        /* Quando importando itens que não possuem material associado, 
                                           definir a Unidade como "SV" para ser fácil identificar serviços. */
                                        if( (unidade == null || unidade.equals("")) && id_material == null )
                                            unidade = "SV";

                                        if( qry.getObject(4) != null )
                                            quantidade = qry.getDouble(4);

                                        // Adiciona uma nova linha na tabela:
                                        EddyTableModel.Row r = eddyModel.addRow();
                                        r.getCell( 0 ).setEditable(false);

                                        int ordem = eddyModel.getRowCount();
                                        r.setCellData(0, ordem);
                                        r.getCell( 0 ).setEditable(false);
                                        if( id_material != null )
                                            r.setCellData(1, Util.mascarar("###.####", id_material ));
                                        else
                                            r.setCellData(1, null);
                                        r.setCellData(2, descricao);
                                        r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                        r.setCellData(4, unidade);

                                        descricao = descricao.replaceAll( "'", "''" );

                                        /* Insere o novo item na tabela */
                                        sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                        rs.next();	        

                                        int id_processo_item = rs.getInt( 1 );
                                        rs.getStatement().close();

                                        if(processo.getId_modalidade() == 7) {
                                            criterio = 0;
                                            reducao = 0.01;    
                                            String auxCriterio = edtCriterio.getItemAt(0).toString();
                                            r.setCellData(6, auxCriterio);
                                            r.setCellData(5, reducao);
                                        }

                                        double referencia = -1;
                                        if(eddyModel.getColumnCount() > 5) {
                                            // Pega o último valor pago por esse material na tabela de preços
                                            // ou pelo valor apurado entre os fornecedores, se houver.
                                            if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE \n" +
                                                                    "FROM RCMS_ITEM RI \n" +
                                                                    "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RI.ID_REGRCMS = RFI.ID_REGRCMS \n" +
                                                                    "        AND RFI.ID_RCMS = " + id_rcms + "\n" +
                                                                    "        AND RI." + ((id_material != null)? "ID_MATERIAL" : "DESCRICAO") + 
                                                                    " = " + Util.quotarStr( (id_material != null)? id_material : descricao ) + "\n" +
                                                                    "        AND RFI.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
                                                                    "        AND RFI.ID_EXERCICIO = " +id_exercicio+ "\n" +
                                                                    "GROUP BY 1, 3";

                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                if(rs.next())
                                                    referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.005 + 0.00001, 5 );

                                                rs.getStatement().close();
                                                rs.close();
                                            } else {
                                                // Obtém o último valor unitário comprado do material:                 
                                                sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                if (rs.next())
                                                    referencia = rs.getDouble(1);
                                                rs.getStatement().close();
                                                rs.close();
                                            }
                                            if(eddyModel.getColumnCount() >= 8) {    
                                                r.setCellData(7, Util.parseSqlToBrFloat( referencia ));
                                            }else{
                                                r.setCellData(5, Util.parseSqlToBrFloat( referencia ));
                                            }
                                        }

                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + 
                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + id_material_quot + ", " + 
                                        Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + quantidade + ","+ reducao +","+ criterio + "," +
                                        referencia + ", '" + descricao + "', '" + unidade + "', " + 0 + ")";
                                        if (txtFase.isVisible() == true) {
                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + id_processo_item + ", " +
                                                    processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + id_material_quot + ", " + Global.exercicio +
                                                    ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + quantidade + "," + reducao + "," + criterio + ","
                                                    + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 1) + ")";
                                            Statement s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();
                                            
                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + (id_processo_item+1) + ", " +
                                                    processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + id_material_quot + ", " + Global.exercicio +
                                                    ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " + reducao + "," + criterio + ","
                                                   + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 2) + ")";
                                        }
                                        Statement s = getTransacao().createStatement();
                                        acesso.executarUpdate(getTransacao(), sql);
                                        s.close();

                                        sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, QUANTIDADE, ID_EXERCICIO, ID_ORGAO) VALUES (" +
                                        id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                        Statement s2 = getTransacao().createStatement();
                                        s2.executeUpdate(sql);

                                        s2.close();

                                        chave_tabela.put(ordem - 1, id_processo_item);
                                        current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                        eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);
                                    }
                                }
                                qry.getStatement().close();

                                /*Atualizar RCMS para indicar mudança de status de processamento: */
                                sql = "update RCMS set BAIXA = 'S' where ID_RCMS = " +id_rcms+ " and ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ " and ID_EXERCICIO = " +id_exercicio;
                                Statement s = getTransacao().createStatement();
                                s.executeUpdate(sql);
                                s.close();

                                //Inserindo valor de S, válido para rcms que virou licitação:
                                String sql_atualiza = "update RCMS set VIROU_OBTANIX = 'S' where ID_RCMS = " +id_rcms+
                                                                   " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                                                                   " AND ID_EXERCICIO = " + id_exercicio;
                                s = getTransacao().createStatement();
                                s.executeUpdate(sql_atualiza);
                                s.close();
                            }catch(Exception e) {
                                e.printStackTrace();
                            }//FIM do segundo TRY                                  
                        }//FIM do segundo FOR                     
                    } else {
                            // Verifica se a RCMS já foi incluída:
                            if( !checkDuplicatedRCMS( Util.extrairInteiro( id_rcms ), id_exercicio ) ) {
                                int c = 2;
                                if( modelo == 2 ) {
                                    c = 1;
                                }
                                String materiais_verificados = "";//Itens da RCMS (ID_REGRCMS) já distribuídos entre as cotas
                                List<String> materiais_duplicados = new ArrayList<String>();//Materiais da RCMS que já existiam na tabela
                                for(; c <= 2; c++){
                                    //Obtém todos os itens da requisição de compra e quantidades
                                    String sql = "SELECT ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, ID_REGRCMS \n" +
                                                                               "FROM RCMS_ITEM \n" +
                                                                               "WHERE ID_RCMS = " +id_rcms 
                                                   + "\n" + "    AND ID_EXERCICIO = " +id_exercicio+ "\n" + 
                                                   "    AND ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" + 
                                                   ((materiais_verificados.length() > 6)?
                                                        " AND ID_REGRCMS NOT IN (" + materiais_verificados.substring(0, materiais_verificados.length()-1) + ")" + "\n":"")
                                                   + "ORDER BY ID_REGRCMS";
                                    try{
                                        ResultSet qry = getTransacao().createStatement().executeQuery( sql );
                                        while( qry.next() ){
                                            try{
                                                String material_comparacao = ( (qry.getString(1) != null)? qry.getString(1) : qry.getString(2) );
                                                if (
                                                     ((!current_itens.isEmpty()) && (current_itens.get(material_comparacao) != null)) && 
                                                       (!((c == 2) && (modelo != 1) && (modelo != 0)))    
                                                   ) {//Caso tenha algum item com mesma descrição ou mesmo id_material inclua
                                                    if(
                                                        ((modelo != 0) && (Global.liberaMemorial) && (qry.getString(1) != null) && (cota) ||
                                                       (cota) && (!Global.liberaMemorial))
                                                      ) {
                                                        int cont = 0;
                                                        for(int r = 0; r < tblItem.getRowCount(); r++) {
                                                            if( eddyModel.getValueAt(r, 1).equals( Util.mascarar("###.####", qry.getString(1) ) ) ){
                                                                cont ++;
                                                                double old_quantity = Util.parseBrStrToDouble( eddyModel.getValueAt(r, 3).toString() );
                                                                int id_processo_item =  (Integer) chave_tabela.get(r);                                    
                                                                double quantidade = 0.0;                                                                                                                                                                    
                                                                if (cont == 1) {
                                                                    quantidade = qry.getDouble(4) * 0.75;
                                                                } else if(cont == 2) {
                                                                    quantidade = qry.getDouble(4) * 0.25;
                                                                }

                                                                if(!qry.getString(1).equals("")) {
                                                                    materiais_verificados = materiais_verificados + qry.getString(5)+",";
                                                                    materiais_duplicados.add(qry.getString(1));
                                                                }

                                                                sql = "insert into obtanix_memorial_rcms " +
                                                                           "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                                           "values (" + id_processo_item + ", " + id_rcms + ", " + quantidade +
                                                                           ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                                Statement s = getTransacao().createStatement();
                                                                s.executeUpdate(sql);
                                                                s.close();

                                                                eddyModel.setValueAt(Util.formatarDecimal("#,##0.00", quantidade + old_quantity), r, 3);

                                                                sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (quantidade + old_quantity) +
                                                                " where ID_PROCESSO_ITEM = " + id_processo_item;
                                                                s = getTransacao().createStatement();
                                                                s.executeUpdate(sql);
                                                                s.close();

                                                                eddyModel.fireTableDataChanged();
                                                            }
                                                        }
                                                    }else{
                                                        int line = (Integer) current_itens.get(qry.getString(1));
                                                        double old_quantity = Util.parseBrStrToDouble( eddyModel.getValueAt(line, 3).toString() );

                                                        // Insere o novo item na tabela

                                                        sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                                        rs.next();	        
                                                        int id_processo_item = rs.getInt( 1 );
                                                        rs.getStatement().close();                                                                                        

                                                        String id_material = null;        
                                                        String descricao        = "";
                                                        String unidade          = null;
                                                        String id_material_quot = null;
                                                        Double quantidade       = null;

                                                        if( qry.getObject(1) != null ) {
                                                            id_material = qry.getString(1);
                                                            id_material_quot = Util.quotarStr( id_material );
                                                        }
                                                        if( qry.getObject(2) != null )
                                                            descricao = qry.getString(2);

                                                        /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                                        int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                                        if( usarDescricao == 1 ){
                                                            String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                            EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                            if( qry_desc.next() ) {
                                                                descricao = qry_desc.getString(1);
                                                            }
                                                        }

                                                        if( qry.getObject(3) != null )
                                                            unidade = qry.getString(3);

                                                        if( qry.getObject(4) != null )
                                                            quantidade = qry.getDouble(4);

                                                        boolean repetido = false;                                                                
                                                        int id_item = 0;

                                                         if(modelo == 0) {
                                                            // Verifica se o id_material ja esta na tabela
                                                            for(int x = 0; x < eddyModel.getRowCount(); x ++) {
                                                                if( eddyModel.getRow(x).getCell(1).getData() != null &&
                                                                Util.desmascarar( "###.####", eddyModel.getRow(x).getCell(1).getData().toString() ).equals(id_material) ) {                                                                            

                                                                    repetido = true;
                                                                    double nova_quantidade = 
                                                                            quantidade +
                                                                            Util.parseBrStrToDouble(eddyModel.getRow(x).getCell(3).getData().toString());

                                                                    id_item = (Integer) chave_tabela.get(x);
                                                                    eddyModel.setValueAt( Util.parseSqlToBrFloat( nova_quantidade ), x, 3 );
                                                                }
                                                            }
                                                        }
                                                        if( repetido ){
                                                            sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                                            id_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                            Statement s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (qry.getDouble(4) + old_quantity) +
                                                                        " where ID_PROCESSO_ITEM = " + id_item;
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            eddyModel.fireTableDataChanged();

                                                        } else {

                                                            /* Adiciona uma nova linha na tabela: */
                                                            EddyTableModel.Row r = eddyModel.addRow();

                                                            int ordem = eddyModel.getRowCount();
                                                            r.setCellData(0, ordem);
                                                            if( id_material != null )
                                                                r.setCellData(1, Util.mascarar("###.####", id_material )); 
                                                            else
                                                                r.setCellData(1, null);                                    
                                                            r.setCellData(2, descricao);
                                                            r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                                            r.setCellData(4, unidade);

                                                            descricao = descricao.replaceAll( "'", "''" );

                                                            double referencia = -1.0D;
                                                            if(processo.getId_modalidade() == 7) {
                                                                criterio = 0;
                                                                reducao = 0.0001;
                                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                    "\n"+
                                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                    " AND RFI.VALOR > 0 \n"+
                                                                    " GROUP BY 1, 3";

                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next()) {
                                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                    }

                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next())
                                                                        referencia = rs.getDouble(1);
                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                }
                                                                r.setCellData(7, referencia);
                                                            }else{
                                                                criterio = 0;
                                                                reducao = 0.0001;

                                                                // Pega o último valor pago por esse material na tabela de preços
                                                                // ou pelo valor apurado entre os fornecedores, se houver.
                                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                    "\n"+
                                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                    " AND RFI.VALOR > 0 \n"+
                                                                    " GROUP BY 1, 3";

                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next()) {
                                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                    }

                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next())
                                                                        referencia = rs.getDouble(1);
                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                }
                                                                r.setCellData(5, referencia);
                                                            }

                                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + 
                                                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                                        quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao 
                                                                   + "', '" + unidade  + "', " + 0 + ")";
                                                            Statement s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            /* produz a insersão na tabela de vinculos para ligação com os itens da RCMS */

                                                            sql = "insert into obtanix_memorial_rcms " +
                                                                       "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                                       "values (" + id_processo_item + ", " + id_rcms + ", " + qry.getDouble(4) +
                                                                       ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            eddyModel.setValueAt(Util.formatarDecimal("#,##0.00", qry.getDouble(4) + old_quantity), line, 3);

                                                            sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (qry.getDouble(4) + old_quantity) +
                                                            " where ID_PROCESSO_ITEM = " + id_processo_item;
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            eddyModel.fireTableDataChanged();
                                                        }
                                                    }
                                                    continue;
                                                }

                                                if(
                                                   ((Global.liberaMemorial) && (cota) ||
                                                   (cota) && (!Global.liberaMemorial))
                                                  ) {
                                                    int b = 2;
                                                    if( modelo == 2 || modelo == 0) {
                                                        b = 2;
                                                    } else {
                                                        b = 1;
                                                    }
                                                    for(; b <= 2; b++) {

                                                        String id_material      = null;
                                                        String descricao        = "";
                                                        String unidade          = null;
                                                        String id_material_quot = null;
                                                        Double quantidade       = null;

                                                        if( qry.getObject(1) != null ) {
                                                            id_material = qry.getString(1);
                                                            id_material_quot = Util.quotarStr( id_material );
                                                        }
                                                        if( qry.getObject(2) != null )
                                                            descricao = qry.getString(2);

                                                        /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                                        int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                                        if( usarDescricao == 1 ){
                                                            String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                            EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                            if( qry_desc.next() ) {
                                                                descricao = qry_desc.getString(1);
                                                            }
                                                        }

                                                        if( qry.getObject(3) != null )
                                                            unidade = qry.getString(3);

                                                        if( qry.getObject(4) != null ) {                                                            
                                                            if ((modelo == 0) && (Global.liberaMemorial)) 
                                                                quantidade = qry.getDouble(4);
                                                            else{
                                                                quantidade = (
                                                                                            (modelo == 1) && (b == 1)) || ((modelo == 2) && (c == 1))? qry.getDouble(4) * 0.75 : qry.getDouble(4) * 0.25;  
                                                                                            if (modelo == 2 && c == 2 && materiais_duplicados.contains( qry.getString(1) )) { 
                                                                                                for (int i2 = 0; i2 < eddyModel.getRowCount(); i2++) {
                                                                                                    if (eddyModel.getValueAt(i2, 1).equals( Util.mascarar("###.####", qry.getString(1) ) )) {
                                                                                                        double valor_original = Util.parseBrStrToDouble( eddyModel.getValueAt(i2, 3).toString() );
                                                                                                        valor_original=(valor_original*100)/25;
                                                                                                        quantidade = ((qry.getDouble(4) + valor_original) * 0.25);
                                                                                                        break;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                            }
                                                        }                                                        

                                                        /* Adiciona uma nova linha na tabela: */
                                                        EddyTableModel.Row r = eddyModel.addRow();

                                                        int ordem = eddyModel.getRowCount();
                                                        r.setCellData(0, ordem);
                                                        r.setCellData(1, (id_material != null ? Util.mascarar("###.####", id_material ): ""));
                                                        r.setCellData(2, descricao);
                                                        r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                                        r.setCellData(4, unidade);

                                                        /* Insere o novo item na tabela */
                                                        sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                                        rs.next();	        

                                                        int id_processo_item = rs.getInt( 1 );
                                                        rs.getStatement().close();

                                                        descricao = descricao.replaceAll( "'", "''" );

                                                        double referencia = -1.0D;
                                                        if(processo.getId_modalidade() == 7) {
                                                            criterio = 0;
                                                            reducao = 0.0001;
                                                            if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                "\n"+
                                                                " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                " AND RFI.VALOR > 0 \n"+
                                                                " GROUP BY 1, 3";

                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next()) {
                                                                    referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                }

                                                                rs.getStatement().close();
                                                                rs.close();
                                                            } else {// Obtém o último valor unitário comprado do material:                 
                                                                sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next())
                                                                    referencia = rs.getDouble(1);
                                                                rs.getStatement().close();
                                                                rs.close();
                                                            }
                                                            r.setCellData(7, Util.parseSqlToBrFloat( referencia ));
                                                        }else{
                                                            criterio = 0;
                                                            reducao = 0.0001;

                                                            // Pega o último valor pago por esse material na tabela de preços
                                                            // ou pelo valor apurado entre os fornecedores, se houver.
                                                            if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                "\n"+
                                                                " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                " AND RFI.VALOR > 0 \n"+
                                                                " GROUP BY 1, 3";

                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next()) {
                                                                    referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                }

                                                                rs.getStatement().close();
                                                                rs.close();
                                                            } else {// Obtém o último valor unitário comprado do material:                 
                                                                sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next())
                                                                    referencia = rs.getDouble(1);
                                                                rs.getStatement().close();
                                                                rs.close();
                                                            }
                                                            r.setCellData(5, Util.parseSqlToBrFloat( referencia ));
                                                        }

                                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" + 
                                                                    id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                                    id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                                    quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao 
                                                               + "', " +Util.quotarStr( unidade ) + ", "+ 0+", "+ modelo +")";
                                                        if (txtFase.isVisible() == true) {
                                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " +
                                                                        quantidade + "," + reducao + "," + criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', "
                                                                        + (txtFase.getSelectedIndex() + 1) + ", "+ (modelo == 2?2:1) +")";
                                                            Statement s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();
                                                            
                                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                                        (id_processo_item + 1) + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " + reducao +
                                                                        "," + criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 2) + ", "+ (modelo == 2?2:1) +")";
                                                        }
                                                        Statement s = getTransacao().createStatement();
                                                        s.executeUpdate(sql);
                                                        s.close();

                                                        /* produz a insersão na tabela de vinculos para ligação com os itens da RCMS */

                                                        sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                                        id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                        s = getTransacao().createStatement();
                                                        s.executeUpdate(sql);
                                                        s.close();

                                                        chave_tabela.put(ordem - 1, id_processo_item);
                                                        current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                                        eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);
                                                    }//Fim do FOR interno
                                                }else{
                                                    String id_material = null;        
                                                    String descricao        = "";
                                                    String unidade          = null;
                                                    String id_material_quot = null;
                                                    Double quantidade       = null;

                                                    if( qry.getObject(1) != null ) {
                                                        id_material = qry.getString(1);
                                                        id_material_quot = Util.quotarStr( id_material );
                                                    }
                                                    if( qry.getObject(2) != null )
                                                        descricao = qry.getString(2);

                                                    /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                                    int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                                    if( usarDescricao == 1 ){
                                                        String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                        EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                        if( qry_desc.next() ) {
                                                            descricao = qry_desc.getString(1);
                                                        }
                                                    }

                                                    if( qry.getObject(3) != null )
                                                        unidade = qry.getString(3);

                                                    if( qry.getObject(4) != null )
                                                        quantidade = qry.getDouble(4);

                                                    EddyTableModel.Row r = eddyModel.addRow();

                                                    int ordem = eddyModel.getRowCount();
                                                    r.setCellData(0, ordem);
                                                    r.setCellData(1, id_material != null? Util.mascarar("###.####", id_material ) : null);                                    
                                                    r.setCellData(2, descricao);
                                                    r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                                    r.setCellData(4, unidade);

                                                    descricao = descricao.replaceAll( "'", "''" );

                                                    /* Insere o novo item na tabela */
                                                    sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                                    ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                                    rs.next();	        

                                                    int id_processo_item = rs.getInt( 1 );
                                                    rs.getStatement().close();

                                                    double referencia = -1.0D;
                                                    if(processo.getId_modalidade() == 7) {
                                                        criterio = 0;
                                                        reducao = 0.0001;
                                                        if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                            sql = "SELECT RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE \n"+
                                                            "FROM RCMS_ITEM RI \n"+
                                                            "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RI.ID_REGRCMS = RFI.ID_REGRCMS \n"+
                                                            "        AND RFI.ID_RCMS = "+ id_rcms + "\n"+
                                                            "\n AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                            "        AND RFI.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                            "        AND RFI.ID_EXERCICIO = " +id_exercicio+ "\n"+
                                                            "        AND RFI.VALOR > 0 \n"+
                                                            "GROUP BY 1, 3";

                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next()) {
                                                                referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                            }

                                                            rs.getStatement().close();
                                                            rs.close();
                                                        } else {// Obtém o último valor unitário comprado do material:                 
                                                            sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next())
                                                                referencia = rs.getDouble(1);
                                                            rs.getStatement().close();
                                                            rs.close();
                                                        }
                                                        r.setCellData(7, referencia);
                                                    }else{
                                                        criterio = 0;
                                                        reducao = 0.0001;

                                                        // Pega o último valor pago por esse material na tabela de preços
                                                        // ou pelo valor apurado entre os fornecedores, se houver.
                                                        if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                            sql = "SELECT RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE \n"+
                                                            "FROM RCMS_ITEM RI \n"+
                                                            "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RI.ID_REGRCMS = RFI.ID_REGRCMS \n"+
                                                            "        AND RFI.ID_RCMS = "+ id_rcms + "\n"+
                                                            "\n AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                            "        AND RFI.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                            "        AND RFI.ID_EXERCICIO = " +id_exercicio+ "\n"+
                                                            "        AND RFI.VALOR > 0 \n"+
                                                            "GROUP BY 1, 3";

                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next()) {
                                                                referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                            }

                                                            rs.getStatement().close();
                                                            rs.close();
                                                        } else {// Obtém o último valor unitário comprado do material:                 
                                                            sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next())
                                                                referencia = rs.getDouble(1);
                                                            rs.getStatement().close();
                                                            rs.close();
                                                        }
                                                        r.setCellData(5, referencia);
                                                    }

                                                    sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + 
                                                    id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                    id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                    quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', " + 0 + ")";
                                                    if (txtFase.isVisible() == true) {
                                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" +
                                                                id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " +
                                                                quantidade + "," + reducao + "," + criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 1) + ")";
                                                        Statement s = getTransacao().createStatement();
                                                        s.executeUpdate(sql);
                                                        s.close();
                                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" +
                                                                (id_processo_item + 1) + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " +
                                                                reducao + "," + criterio + "," + referencia + ", " + Util.quotarStr(descricao) + ", " + Util.quotarStr(unidade) + ", " + (txtFase.getSelectedIndex() + 2) + ")";
                                                    }
                                                    Statement s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    /* produz a insersão na tabela de vinculos para ligação com os itens da RCMS */

                                                    sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                                    id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                    s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    chave_tabela.put(ordem - 1, id_processo_item);
                                                    current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                                    eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);
                                                }                                        
                                            } catch(Exception e) {
                                                e.printStackTrace();
                                                resultLog.add( auxSelectedRCMS.get(i).toString() + " - item não incluído! " +e.getMessage() );
                                                continue;
                                            }
                                        }
                                        qry.getStatement().close();

                                        /*Atualizar RCMS para indicar mudança de status de processamento: */
                                        sql = "update RCMS set BAIXA = 'S' where ID_RCMS = " +id_rcms+ " and ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ " and ID_EXERCICIO = " +id_exercicio;
                                        Statement s = getTransacao().createStatement();
                                        s.executeUpdate(sql);
                                        s.close();

                                        //Inserindo valor de S, válido para rcms que virou licitação:
                                        String sql_atualiza = "update RCMS set VIROU_OBTANIX = 'S' where ID_RCMS = " + id_rcms +
                                                                           " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                                                                           " AND ID_EXERCICIO = " + id_exercicio;
                                        s = getTransacao().createStatement();
                                        s.executeUpdate(sql_atualiza);
                                        s.close();
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    if( modelo == 2 ) {
                                        if( c == 2) {
                                            resultLog.add( auxSelectedRCMS.get(i).toString() + " - OK!" );
                                        }
                                    }else{
                                        resultLog.add( auxSelectedRCMS.get(i).toString() + " - OK!" );
                                    }
                                }
                            } else {
                                resultLog.add( auxSelectedRCMS.get(i).toString() + " - Já Inclusa!" );
                            }                    
                    }                               
                } // Próxima RCMS
                if(processo.getId_modalidade() == 7) {
                    valores_originais = new String[ eddyModel.getRowCount() ];
                    for(int c = 0; c < eddyModel.getRowCount() ; c ++){
                        String formato_br = "";
                        String formato_atual = eddyModel.getRow(c).getCell(7).getData().toString();
                        boolean isFormatoBr = true; // Indica se o valor de referência já está no formato brasileiro
                        if (formato_atual.contains(",")) {
                            String[] split = formato_atual.split(",");
                            if (split[1].contains(".")) isFormatoBr = false;
                        } else if (formato_atual.contains(".")) isFormatoBr = false;
                        formato_br = (isFormatoBr? formato_atual : Util.parseSqlToBrFloat( formato_atual ));

                        eddyModel.getRow(c).getCell(7).setData(formato_br);
                        valores_originais[c] = formato_br;
                    } // Próximo Item
                    eddyModel.fireTableDataChanged();
                } else {
                    valores_originais = new String[ eddyModel.getRowCount() ];
                    for(int c = 0; c < eddyModel.getRowCount() ; c ++){
                        String formato_br = "";
                        String formato_atual = eddyModel.getRow(c).getCell(5).getData().toString();
                        boolean isFormatoBr = true; // Indica se o valor de referência já está no formato brasileiro
                        if (formato_atual.contains(",")) {
                            String[] split = formato_atual.split(",");
                            if (split[1].contains(".")) isFormatoBr = false;
                        } else if (formato_atual.contains(".")) isFormatoBr = false;
                        formato_br = (isFormatoBr? formato_atual : Util.parseSqlToBrFloat( formato_atual ));

                        eddyModel.getRow(c).getCell(5).setData(formato_br);
                        valores_originais[c] = formato_br;
                    } // Próximo Item
                    eddyModel.fireTableDataChanged();
                }            
                formataDecimais(chkArredondaDecimais.getState());
                dlgProgress.dispose();

                // Exibe o log do resultado da importação:
                DlgImportarLOG log = new DlgImportarLOG(resultLog);
                log.setVisible(true);
            } //fim do método run
        };        
    } //fim do método importRCMS
     
}
