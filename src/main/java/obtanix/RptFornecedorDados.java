/*
 * Produces a complementary supplier listing, one line per query row, with a masked CNPJ and
 * contract number and five date columns converted for display. The constructor stores the SQL and
 * period and shows a progress dialog right away. exibirRelatorio reads the organ header, calls
 * getRelatorio to turn rows into Tabela beans, and fills fornecedor_dados.jasper. It then shows or
 * prints the result and disposes the dialog at the end.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFornecedorDados {

   private Acesso acesso;
   private DlgProgresso progress;
   private Boolean ver_tela = true;
   private String cmd = "";
   /**
    * Free text passed unchanged to the template's periodo parameter.
    */
   private String periodo = "";
   
   public RptFornecedorDados(Acesso acesso, Boolean visualizar, String sql, String periodo) {
      
      this.acesso = acesso;
      ver_tela = visualizar;
      cmd = sql;
      this.periodo  = periodo;
      
      progress = new DlgProgresso(null);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      // Repaints the dialog immediately so its label is drawn before the report work starts.
      progress.update(progress.getGraphics());
   }

   public void exibirRelatorio() {

      String cidade = null;
      String endereco = null;
      String setor = null;
      String estado = null;
      String orgao = null;      

      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);

      byte[] brasao_bytes = null;

      try {
         // The result of next() is unchecked: with no organ row the exception is printed, the
         // header values stay null, and the report is still produced.
         qry.next();
         orgao = qry.getString(1);
         brasao_bytes = qry.getBytes(2);

         cidade = qry.getString(3);
         estado = qry.getString(4);
         endereco = qry.getString(5);

      } catch (Exception e) {

         System.out.println("Falha ao obter orgao. " + e);
      }

      ImageIcon brasao = new ImageIcon();

      if (brasao_bytes != null) {

         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

      }

      // Produces "<user name> - <date>" for the usuario_data parameter.
      String usuario_data = Global.Usuario.nome + " - ";
      usuario_data += Util.parseSqlToBrDate(new Date());

      // Rows are loaded only after the header query, so the progress bar advances after the organ
      // data is read.
      List lista = getRelatorio();
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("brasao", brasao.getImage());
      // The title is fixed here rather than taken from the caller.
      parametros.put("titulo", "LISTAGEM DE FORNECEDORES - DADOS COMPLEMENTARES");
      parametros.put("estado", estado);
      parametros.put("empresa", Global.getRodape());
      parametros.put("usuario_data", usuario_data);
      parametros.put("exercicio", String.valueOf(Global.exercicio));
      parametros.put("periodo", periodo);

      JasperPrint impressao = null;

      try {
         InputStream input = getClass().getResourceAsStream("/rpt/fornecedor_dados.jasper");

         impressao = JasperFillManager.fillReport(input, parametros, ds);

         if (ver_tela) {

            JasperViewer viewer = new JasperViewer(impressao, false);

            viewer.setVisible(true);

         } else {
            // When printing, the dialog is hidden before the print job. In preview it stays
            // visible until the dispose call below.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);

         }

      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         // Only the exception's text reaches the console; no stack trace is printed.
         System.out.println("Falha ao gerar relatorio. " + e);
      }

      progress.dispose();
   }

   /**
    * Prints the SQL and sets the dialog maximum to the row count. Zero rows return the empty list
    * at once, which fills a report with no lines. Otherwise each row becomes a Tabela, with
    * progress set to its index before the counter increments.
    */
   public List getRelatorio() {

      List lista = new ArrayList();
      System.out.println(cmd);
      EddyDataSource.Query qry = acesso.newQuery(cmd);
      progress.setMaxProgress(qry.getRowCount());
      int i = 0;
      if(qry.getRowCount() == 0){
         return lista;
      }
      while (qry.next()) {
         progress.setProgress(i);

         i++;

         Tabela tab = new Tabela();

         tab.setFornecedor(qry.getString("FORNECEDOR"));
         // Both values go through Util.mascarar with fixed patterns: fourteen digit positions for
         // CPF_CNPJ, and eight split four and four for ID_CONTRATO.
         tab.setCnpj(Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));
         tab.setContrato(Util.mascarar("####/####", qry.getString("ID_CONTRATO")));
         // The same rule applies to each date column: an empty string gives an empty field, and
         // any other value is converted by Util.parseSqlToBrDate.
         if(!qry.getString("DT_ALVARA_SANITARIO").equals("")){
            tab.setAlvara(Util.parseSqlToBrDate(qry.getString("DT_ALVARA_SANITARIO")));
         }else{
            tab.setAlvara("");
         }
         if(!qry.getString("DT_ENTIDADE_PROFISSIONAL").equals("")){
            tab.setEntidade(Util.parseSqlToBrDate(qry.getString("DT_ENTIDADE_PROFISSIONAL")));
         }else{
            tab.setEntidade("");
         }
         if(!qry.getString("DT_FGTS").equals("")){
            tab.setCrf(Util.parseSqlToBrDate(qry.getString("DT_FGTS")));
         }else{
            tab.setCrf("");
         }
         if(!qry.getString("DT_INSS").equals("")){
            tab.setCnd(Util.parseSqlToBrDate(qry.getString("DT_INSS")));
         }else{
            tab.setCnd("");
         }
         if(!qry.getString("DT_TERMINO").equals("")){
            tab.setTermino(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
         }else{
            tab.setTermino("");
         }
         lista.add(tab);
      }

      return lista;
   }
   // Atributos da tabela

   public class Tabela {

      /**
       * Property names derived from the getters (fornecedor, cnpj, contrato, alvara, entidade,
       * crf, cnd, termino) must match the field names in fornecedor_dados.jasper.
       */
      private String fornecedor;
      private String cnpj;
      private String contrato;
      private String alvara;
      private String entidade;
      private String crf;
      private String cnd;
      private String termino;

      public String getAlvara() {
         return alvara;
      }

      public void setAlvara(String alvara) {
         this.alvara = alvara;
      }

      public String getCnd() {
         return cnd;
      }

      public void setCnd(String cnd) {
         this.cnd = cnd;
      }

      public String getCnpj() {
         return cnpj;
      }

      public void setCnpj(String cnpj) {
         this.cnpj = cnpj;
      }

      public String getContrato() {
         return contrato;
      }

      public void setContrato(String contrato) {
         this.contrato = contrato;
      }

      public String getCrf() {
         return crf;
      }

      public void setCrf(String crf) {
         this.crf = crf;
      }

      public String getEntidade() {
         return entidade;
      }

      public void setEntidade(String entidade) {
         this.entidade = entidade;
      }

      public String getFornecedor() {
         return fornecedor;
      }

      public void setFornecedor(String fornecedor) {
         this.fornecedor = fornecedor;
      }

      public String getTermino() {
         return termino;
      }

      public void setTermino(String termino) {
         this.termino = termino;
      }

   }
}
