/*
 * Fills the parameters of an authorization report whose template file is chosen by the constructor
 * overload, while the main data source holds one placeholder string. parametrosRelatorio reads the
 * organ header and builds a city-and-date line through formataData. When a query was supplied, it
 * also joins that query's first-column values into numero_rcms.
 */
package obtanix;

import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptAutorizacao extends ModeloAbstratoRelatorio{
    //Variaveis Globais
    private final java.sql.Connection transacao;   
    /**
     * Stays empty under the single-argument constructor, which also leaves param_vet null;
     * parametrosRelatorio then skips the block that reads both.
     */
    private String sql2 = "";
    private String [] param_vet;
    
    //Instância os elementos
    public RptAutorizacao (java.sql.Connection transacao){
        super(1, "/rpt/autorizacao_prefeito.jasper");
        this.transacao = transacao;        
    }
    //Instância os elementos
    public RptAutorizacao (java.sql.Connection transacao,String sql, String [] param_vet){
        super(1, "/rpt/autorizacao_prefeito2.jasper");
        this.transacao = transacao;        
        this.sql2 = sql;        
        this.param_vet = param_vet;
    }
    
    //Instância os elementos
    public RptAutorizacao (java.sql.Connection transacao,String sql, String [] param_vet, boolean modelo_3){
        super(1, "/rpt/autorizacao_prefeito3.jasper");
        this.transacao = transacao;        
        this.sql2 = sql;        
        this.param_vet =  param_vet;  
    }
    
    /**
     * Declares one record to the base class, adds one placeholder, and advances progress once.
     */
    private List getRelatorio() {
        try {
            super.setQuantidadeRegistro(1);
            List lista = new ArrayList();     
            
            String item1 = "ABC";
           
            lista.add(item1);            
            super.incrementarProgresso();
            return lista;
        } catch (Exception ex) {
           throw new RuntimeException(ex);
        }
    }
    
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            ImageIcon brasao = new ImageIcon();
            //PEGA PARAMETROS DE EMITENTE
            String   sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte [] brasao_bytes = null;
            java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
            // The organ row must exist, otherwise the column reads throw SQLException, which is
            // rethrown unchecked.
            qry.next();
            String  orgao   = qry.getString(1);
                    brasao_bytes = qry.getBytes(2);
            String  estado  = qry.getString(4);
            String  cidade  = qry.getString(3);
                    
            if (brasao_bytes != null){
                brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("logo", brasao.getImage());            
            parametros.put("empresa",   Global.getRodape());                    
            parametros.put("data", formataData(cidade));
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            // Fixed indices 3 and 7 of Global.configuracao supply the signer's name and title.
            parametros.put("prefeito", Global.configuracao[3]);
            parametros.put("cargo", Global.configuracao[7]);
            qry.getStatement().close();                        
            
            if(!sql2.equals("")){
                parametros.put("processo",   param_vet [0]); 
                parametros.put("modalidade",param_vet [1]); 
                parametros.put("id_processo", param_vet [2]);    
                
                qry = transacao.createStatement().executeQuery(sql2);
                String id_rcms = "";
                
                // NULL and -1 are skipped: values 12, -1 and 15 build "12, 15, ".
                while(qry.next()){
                    if(qry.getObject(1) != null && qry.getInt(1) != -1)
                        id_rcms += qry.getString(1) + ", ";
                }
                
                // Drops the trailing ", "; with no values the end index is -2, substring throws,
                // the exception is swallowed, and numero_rcms stays "".
                try{
                    id_rcms = id_rcms.substring(0, id_rcms.length() - 2);
                }catch(Exception e){}
                
                parametros.put("numero_rcms",id_rcms);
                
                qry.getStatement().close();     
                qry.close();
            }         
            
        } catch (java.sql.SQLException ex) {
           throw new RuntimeException(ex);
        }        
    }

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }
    
    /**
     * Expects Global.getDate to give day/month/year split by "/": month 3 yields "cidade,  day  de
     * Março  de  year". A month outside 1 to 12 leaves the name empty, and a non-numeric month
     * throws NumberFormatException.
     */
    private String formataData(String cidade){
        String aux = Global.getDate();
        String aux2 [] = aux.split("/");
        Integer i = new Integer(aux2[1]);
        String mes = "";
        switch(i){
            case  1: mes = "Janeiro";break;
            case  2: mes = "Fevereiro";break;
            case  3: mes = "Março";break;
            case  4: mes = "Abril";break;
            case  5: mes = "Maio";break;
            case  6: mes = "Junho";break;
            case  7: mes = "Julho";break;
            case  8: mes = "Agosto";break;
            case  9: mes = "Setembro";break;
            case 10: mes = "Outubro";break;
            case 11: mes = "Novembro";break;
            case 12: mes = "Dezembro";break;
            default: break;
        }
        
        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
    }
}
