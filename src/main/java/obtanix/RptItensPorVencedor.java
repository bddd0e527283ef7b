/*
 * Fills the item list of one winning supplier through the report base class: obterFonteDados
 * supplies the item beans and parametrosRelatorio the header values. Items come from the caller's
 * SQL through Acesso. The organ header is read over the JDBC connection taken at construction, and
 * the contract line comes from getContrato. param_vet must hold at least five entries; index 3 is
 * shown as fornecedor and index 4 is the supplier id used to find the contract.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptItensPorVencedor extends ModeloAbstratoRelatorio {

   private Connection transacao;
   private String sql = "";
   private String [] param_vet;
   private Acesso acesso;
   
   public RptItensPorVencedor(Acesso acesso, String sql, String [] param_vet, String caminho_relatorio) {
      super(1, caminho_relatorio);

      this.acesso = acesso;
      // Kept for parametrosRelatorio, which opens its own statement on this connection.
      this.transacao = acesso.getConexao();
      this.sql = sql;
      this.param_vet = param_vet;
   }

   /**
    * Reports the row count to the base class before the loop and calls incrementarProgresso once
    * per row.
    */
   private List getRelatorio() {

      List lista = new ArrayList();
      EddyDataSource.Query qry = acesso.newQuery(sql);
      
      super.setQuantidadeRegistro(qry.getRowCount());  
      
      System.out.println(sql);
      
      while(qry.next()){
         
         Tabela tab = new Tabela();
         
         if(qry.getObject(1) != null) tab.setQuantidade(qry.getDouble(1));
         
         // When column 8 is non-zero it prefixes the text: code 42 with "PAPEL" gives "Código: 42
         // PAPEL". A zero code leaves only column 2.
         tab.setDescricao((qry.getInt(8) != 0 ? "Código: " + qry.getInt(8) + " " : "") + qry.getString(2));
         tab.setUnidade(qry.getString(3));
         // This replaces the value set from column 1, so the quantity kept is column 4.
         tab.setQuantidade(qry.getDouble(4));
         tab.setVl_unitario(qry.getDouble(5));
         
         // Adding 0.005 before cutting to two decimals rounds half up: 3 × 0.335 = 1.005, then
         // 1.010, then 1.01. The total is 0 when either factor is null.
         if(tab.getQuantidade() != null && tab.getVl_unitario() != null) 
         tab.setVl_total(Util.truncarValor((qry.getDouble(5) * tab.getQuantidade() + 0.005), 2));
         else tab.setVl_total(0d);
         
         tab.setItem(qry.getInt(6));
         tab.setMarca(qry.getString(7));
   
         lista.add(tab);
         super.incrementarProgresso();
      }
      
      return lista;
   }

   /**
    * Any SQLException is rethrown as a RuntimeException, because this overridden hook declares no
    * checked exceptions.
    */
   @Override
   protected void parametrosRelatorio(Map parametros) {
      
      try {
         String estado = null;
         String orgao = null;
         String cidade = null;
         ImageIcon brasao = new ImageIcon();         
         
         String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
         byte[] brasao_bytes = null;
         ResultSet qry = transacao.createStatement().executeQuery(sql);
         
         qry.next();
         orgao = qry.getString(1);
         brasao_bytes = qry.getBytes(2);
         estado = qry.getString(4);
         cidade = qry.getString(3);
                  
         if(brasao_bytes != null) {
            
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
         }
         
         parametros.put("orgao", orgao);
         parametros.put("estado", estado);
         parametros.put("setor", "Divisão de Licitações e Compras");
         parametros.put("logo", brasao.getImage());
         parametros.put("estado", estado);
         parametros.put("data", formataData(cidade));
         parametros.put("titulo", "Itens Por Vencedor");
         // Slashes are stripped before masking, so the mask is applied to the digits alone.
         parametros.put("processo", "Processo: " + Util.mascarar("####/####", param_vet[0].replace("/", "")));
         parametros.put("modalidade", "Modalidade: " + param_vet[1]);
         parametros.put("id_processo", "Numero: " + param_vet[2]);
         parametros.put("fornecedor", param_vet[3]);
         // Uses index 0 with its slash intact plus the supplier id; getContrato returns null when
         // no contract matches.
         parametros.put("contrato", getContrato(param_vet[0], param_vet[4]));
         
         qry.getStatement().close();
         
      } catch (SQLException ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * Expects Global.getDate() as day/month/year separated by slashes. Month 3 yields "<cidade>,
    * <day>  de  Março  de  <year>", with two spaces around each word. A month outside 1–12 leaves
    * the month empty, and a non-numeric one throws NumberFormatException.
    */
   private String formataData(String cidade) {
      
      String aux = Global.getDate();
      String [] aux2 = aux.split("/");
      Integer i = new Integer(aux2[1]);
      String mes ="";
      
		switch(i){
		case 1:mes="Janeiro";break;
		case 2:mes="Fevereiro";break;
		case 3:mes="Março";break;
		case 4:mes="Abril";break;
		case 5:mes="Maio";break;
		case 6:mes="Junho";break;
		case 7:mes="Julho";break;
		case 8:mes="Agosto";break;
		case 9:mes="Setembro";break;
		case 10:mes="Outubro";break;
		case 11:mes="Novembro";break;
		case 12:mes="Dezembro";break;
		}
		
		return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
}

   @Override
   protected JRDataSource obterFonteDados() {
      
      return new JRBeanCollectionDataSource(getRelatorio());
   }


    /**
     * Uses only the first matching contract and returns null when none exists. Both ids are quoted
     * through Util.quotarStr before being placed in the SQL.
     */
    public String getContrato(String processo, String fornecedor) {
       
       String sql = "SELECT C.ID_CONTRATO, C.DT_INICIO, C.DT_TERMINO \n" +
                    "FROM CONTABIL_CONTRATO C \n" +
                    "WHERE C.ID_FORNECEDOR = " + Util.quotarStr(fornecedor) +"\n" +
                    "AND C.ID_PROCESSO = " + Util.quotarStr(processo);
               
       
       
     EddyDataSource.Query qry = acesso.newQuery(sql);
     
     return qry.next() ?
     "Contrato: "+ Util.mascarar("####/####", qry.getString(1)) + " - Início: " + 
             Util.parseSqlToBrDate(qry.getString(2)) + " - Vigência: " + 
             Util.parseSqlToBrDate(qry.getString(3)):null;
     
    
    }



   public class Tabela {              

      /**
       * Bean read through its getters; item defaults to 0, while the Double fields can stay null.
       */
      private int item;
      private String descricao;
      private String marca;
      private Double quantidade;
      private String unidade;
      private Double vl_unitario;
      private Double vl_total;

      public int getItem() {
         return item;
      }

      public void setItem(int item) {
         this.item = item;
      }

      public String getDescricao() {
         return descricao;
      }

      public void setDescricao(String descricao) {
         this.descricao = descricao;
      }

      public String getMarca() {
         return marca;
      }

      public void setMarca(String marca) {
         this.marca = marca;
      }

      public Double getQuantidade() {
         return quantidade;
      }

      public void setQuantidade(Double quantidade) {
         this.quantidade = quantidade;
      }

      

      public String getUnidade() {
         return unidade;
      }

      public void setUnidade(String unidade) {
         this.unidade = unidade;
      }

      public Double getVl_unitario() {
         return vl_unitario;
      }

      public void setVl_unitario(Double vl_unitario) {
         this.vl_unitario = vl_unitario;
      }

      public Double getVl_total() {
         return vl_total;
      }

      public void setVl_total(Double vl_total) {
         this.vl_total = vl_total;
      }
   }
}
