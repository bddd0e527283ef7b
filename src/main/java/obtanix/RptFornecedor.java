/*
 * Builds a supplier listing grouped by CNAE with JasperReports, then shows it in a viewer or
 * prints it. The constructor stores the query and options and opens a progress dialog at once.
 * exibirRelatorio calls getRelatorio, which turns each result row into a Tabela bean, then reads
 * the organ header and fills one of two compiled templates. exibirRelatorio disposes the dialog
 * the constructor opened, so it is meant to be called once, after construction.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptFornecedor {

   private Acesso acesso;
   private DlgProgresso progress;
   /**
    * Caller's SQL, run unchanged by getRelatorio; it must return the columns NOME, CPF_CNPJ, CNAE,
    * DESCRICAO and PRINCIPAL.
    */
   private String cmd = "";
   private Boolean ver_tela = true;
   private String titulo = "";
   private String subtitulo = "";
   private int relatorio;
   /**
    * Selects the template: false fills cnae_fornecedor.jasper and true fills
    * cnae_atividade.jasper.
    */
   private boolean porAtividade=false;
   private String cond_extra="";

   
   public RptFornecedor(Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, int relatorio, Dialog dlg,boolean porAtividade, String cond_extra) {
      
      this.acesso = acesso;
      ver_tela = visualizar;
      cmd = sql;
      this.titulo = titulo;
      this.subtitulo = subtitulo;
      this.porAtividade = porAtividade;
      this.relatorio = relatorio;
      this.cond_extra = cond_extra;
      
      // The dialog is shown before any query runs and stays open until exibirRelatorio disposes
      // it; getRelatorio sets its maximum later, from the row count.
      progress = new DlgProgresso(dlg, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
   }

   public void exibirRelatorio() {

      String cidade = null;
      String secretaria = null;
      String setor = null;
      String estado = null;
      String orgao = null;
      
      List lista = getRelatorio();
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);

      byte[] brasao_bytes = null;

      try {
         // The result of next() is not checked. If the organ row is missing, getString throws, the
         // message is printed, orgao and estado stay null, and the report is still filled.
         qry.next();
         orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);

         brasao_bytes = qry.getBytes(2);

      } catch (Exception e) {

         System.out.println("Falha ao obter orgao. " + e);
      }

      ImageIcon brasao = new ImageIcon();

      // Without stored image bytes the icon keeps no image, so the logo parameter receives null.
      if (brasao_bytes != null) {

         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      String usuario_data = null;     
      
      usuario_data = Util.parseSqlToBrDate(new Date());

      // Keys must match the parameter names declared in the templates; setor is always passed as
      // null here.
      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("logo", brasao.getImage());
      parametros.put("empresa", Global.getRodape());
      parametros.put("data", usuario_data);
      parametros.put("titulo", titulo);
      parametros.put("subtitulo", subtitulo);
      parametros.put("setor", setor);
      parametros.put("estado", estado);
      parametros.put("exercicio", String.valueOf(Global.exercicio));

      JasperPrint impressao = null;

      try {
         InputStream input = null;
         if(!porAtividade){
         input = getClass().getResourceAsStream("/rpt/cnae_fornecedor.jasper");
         }else{
         input = getClass().getResourceAsStream("/rpt/cnae_atividade.jasper");    
         }

         impressao = JasperFillManager.fillReport(input, parametros, ds);

         // True opens a viewer that does not exit the application when closed; false prints at
         // once without a print dialog.
         if (ver_tela) {

            JasperViewer viewer = new JasperViewer(impressao, false);

            viewer.setVisible(true);

         } else {

            JasperPrintManager.printReport(impressao, false);
         }

      } catch (Exception e) {
         // Any failure while filling, viewing or printing ends here, and the dialog is still
         // disposed below.
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         e.printStackTrace();
      }

      progress.dispose();
   }

   /**
    * Maps each row, in query order, to a Tabela. Progress is set to the zero-based index before
    * each row, so with 10 rows the last value shown is 9.
    */
   public List getRelatorio() {

      List lista = new ArrayList();
      EddyDataSource.Query qry = acesso.newQuery(cmd);

      progress.setMaxProgress(qry.getRowCount());

      int i = 0;

      while (qry.next()) {
         progress.setProgress(i);

         Tabela tab = new Tabela();
         
         String qrP = null;
         
         
         String principal = qry.getString("PRINCIPAL");
         // "S" becomes "SIM" and "N" becomes "NÃO"; any other value leaves PRINCIPAL null in the
         // bean.
         if (principal.equals("S")){
             qrP = "SIM";
         }else if(principal.equals("N")){
           qrP = "NÃO"; 
         }
         
         tab.setNOME(qry.getString("NOME"));
         tab.setCPF_CNPJ(qry.getString("CPF_CNPJ"));
         tab.setCNAE(qry.getString("CNAE"));
         tab.setDESCRICAO(qry.getString("DESCRICAO"));
         tab.setPRINCIPAL(qrP);
   

         lista.add(tab);
         
         i++;
      }

      return lista;
   }
   // Atributos da tabela

   public class Tabela {
        /**
         * JRBeanCollectionDataSource reads these through the getters, so template field names must
         * equal the derived property names. A getter with two leading capitals keeps its case,
         * e.g. getCPF_CNPJ gives CPF_CNPJ.
         */
        private String NOME;
        private String CPF_CNPJ;
        private String CNAE;
        private String DESCRICAO;
        private String PRINCIPAL;
    
    public String getPRINCIPAL() {
        return PRINCIPAL;
    }

    public void setPRINCIPAL(String PRINCIPAL) {
        this.PRINCIPAL = PRINCIPAL;
    }

    public String getNOME() {
        return NOME;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public String getCPF_CNPJ() {
        return CPF_CNPJ;
    }

    public void setCPF_CNPJ(String CPF_CNPJ) {
        this.CPF_CNPJ = CPF_CNPJ;
    }

    public String getCNAE() {
        return CNAE;
    }

    public void setCNAE(String CNAE) {
        this.CNAE = CNAE;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }
    }
}
