/*
 * Fills a report from an SQL statement supplied by the caller, where each row carries a number, a
 * supplier, start and end dates and a value, and the landscape layout adds further columns. The
 * constructor stores the options and opens a progress dialog at once. exibirRelatorio then loads
 * the organ header and calls getRelatorio, which turns the query rows into Tabela beans while
 * advancing that dialog. It then fills the portrait or landscape template and either opens a
 * viewer or prints directly, and disposes of the dialog at the end.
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

public class RptVencimentoContratoAta
{
    private Acesso acesso = null;
    private DlgProgresso progress;
    /**
     * True opens an on-screen viewer; false prints without a dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Caller-supplied query; getRelatorio reads its columns by position, so the SELECT order must
     * match the mapping there.
     */
    private String cmd = "";
    /**
     * inicio and fim only appear in the "periodo" parameter, as "inicio a fim".
     */
    private String inicio;
    private String fim;
    private String tituloRelatorio;
    /**
     * Selects the landscape template and makes getRelatorio also read columns 6 to 8.
     */
    private boolean modeloPaisagem;
    
    public RptVencimentoContratoAta(Acesso acesso,Boolean visualizar,String sql,String inicio,String fim,String tituloRelatorio,boolean modeloPaisagem)
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.inicio = inicio;
        this.fim = fim;
        this.tituloRelatorio = tituloRelatorio;
        this.modeloPaisagem = modeloPaisagem;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the dialog shows its label before the query and the fill
        // run.
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio()
    {
        String cidade = null, endereco = null, setor = null, estado = null;
        
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try
        {
            // Any failure here is only logged; the report continues with a null organ name, state
            // and crest.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Footer text: user name, " - ", then today's date formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        List lista = getRelatorio();
        
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        Map parametros = new HashMap();
        
        parametros.put("orgao",orgao);
        parametros.put("brasao",brasao.getImage());
        parametros.put("titulo",tituloRelatorio);
        parametros.put("estado", estado);
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        parametros.put("periodo", inicio + " a " + fim);
        
        JasperPrint impressao = null;
        
        try
        {
            InputStream input;
            
            // The two templates differ; only in landscape mode does getRelatorio fill objeto,
            // obtanix and processo.
            if(!modeloPaisagem)
                input = this.getClass().getResourceAsStream("/rpt/vencimento_contrato_ata.jasper");
            else
                input = this.getClass().getResourceAsStream("/rpt/vencimento_contrato_ata_paisagem.jasper");
            
            
            impressao = JasperFillManager.fillReport(input,parametros,ds);
            
            // The viewer is built with false so that closing it does not exit the application.
            if(ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }
            
            else
            {
                // The progress dialog is hidden before sending the report straight to the printer,
                // since false skips the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
            }

        }
        
        catch(Exception e)
        {
            // A fill or print error shows a message and is logged; the dialog is still disposed
            // below.
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        progress.dispose();
    }
    
    /**
     * Maps each result row to a Tabela by position: 1 number, 2 supplier, 3 and 4 start and end
     * dates converted for display, 5 value, and in landscape mode also 6 object, 7 masked with
     * ####/#### and 8 process.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        System.out.println(cmd);
        EddyDataSource.Query qry = acesso.newQuery(cmd);        
        
        // The progress range is 0 to the row count; setProgress receives the index before it is
        // incremented, so 3 rows show 0, 1 and 2.
        progress.setMaxProgress(qry.getRowCount());
        
        // With no rows an empty list is returned, which gives the template an empty data source.
        if(qry.getRowCount() == 0)
            return lista;
        
        int i = 0;
        
        while(qry.next())
        {
            progress.setProgress(i);
            i++;
            
            Tabela tab = new Tabela();
            
            tab.setFornecedor(qry.getString(2));

            tab.setData_ini(Util.parseSqlToBrDate(qry.getString(3)));
            tab.setData_term(Util.parseSqlToBrDate(qry.getString(4)));
            
            tab.setNumero(qry.getString(1));
            tab.setValor(qry.getDouble(5));

            if(modeloPaisagem)
            {
                tab.setProcesso(qry.getString(8));
                tab.setObtanix(Util.mascarar("####/####",qry.getString(7)));
                tab.setObjeto(qry.getString(6));
            }
            
            lista.add(tab);
        }
        
        return lista;
    }

    /**
     * Report bean read by the template through its getters; objeto, processo and obtanix stay null
     * in portrait mode.
     */
    public class Tabela 
    {
          
        private String fornecedor;
        private String numero;
        private String data_ini;
        private String data_term;
        private double valor;
        private String objeto;

        private String processo;
        private String obtanix;

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getData_ini() {
            return data_ini;
        }

        public void setData_ini(String data_ini) {
            this.data_ini = data_ini;
        }

        public String getData_term() {
            return data_term;
        }

        public void setData_term(String data_term) {
            this.data_term = data_term;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getObtanix() {
            return obtanix;
        }

        public void setObtanix(String obtanix)
        {
            this.obtanix = obtanix;
        }



     
    }
}
