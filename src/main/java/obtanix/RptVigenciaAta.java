/*
 * Fills the report of the atas_vigentes template from an SQL statement supplied by the caller. The
 * constructor stores the options and opens a progress dialog straight away. exibirRelatorio loads
 * the organ header and the period text, then calls getRelatorio, which maps each query row by
 * column position into a Tabela bean while advancing the dialog. It then fills the single
 * template, opens a viewer or prints directly, and disposes of the dialog at the end.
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

public class RptVigenciaAta
{
    private Acesso acesso = null;
    private DlgProgresso progress;
    /**
     * True opens an on-screen viewer; false prints without a dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Caller-supplied query; its column order must match the positions read in getRelatorio.
     */
    private String cmd = "";
    /**
     * inicio and fim are only shown together as the "data" parameter, as "inicio a fim".
     */
    private String inicio;
    private String fim;
    private String tituloRelatorio;
    
    public RptVigenciaAta(Acesso acesso,Boolean visualizar,String sql,String inicio,String fim,String tituloRelatorio)
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.inicio = inicio;
        this.fim = fim;
        this.tituloRelatorio = tituloRelatorio;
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
            // Any failure here is only logged; the report goes on with a null organ name, state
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
        
        // The stored crest bytes become an image only when present; otherwise the "brasao"
        // parameter is null.
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        List lista = getRelatorio();
        
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        Map parametros = new HashMap();
        
        parametros.put("orgao",orgao);
        parametros.put("brasao",brasao.getImage());
        parametros.put("titulo",tituloRelatorio);
        parametros.put("estado", estado);
        parametros.put("data", inicio + " a " + fim);
  
        JasperPrint impressao = null;
        
        try
        {
            InputStream input = this.getClass().getResourceAsStream("/rpt/atas_vigentes.jasper");
            
            // Filling consumes the bean list built earlier by getRelatorio.
            impressao = JasperFillManager.fillReport(input,parametros,ds);
            
            if(ver_tela)
            {
                // The viewer is built with false so that closing it does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }
            
            else
            {
                // The progress dialog is hidden before printing straight away, since false skips
                // the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
            }

        }
        
        catch(Exception e)
        {
            // A fill or print error shows a message and is logged; execution continues so the
            // dialog is still disposed.
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        progress.dispose();
    }
    
    /**
     * Maps each row by position: 1 number masked with ####/####, 2 and 3 start and end dates
     * converted for display, 4 organ, 5 supplier, 6 object, 7 value, 8 committed value, 9 fase_iv
     * text.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        System.out.println(cmd);
        EddyDataSource.Query qry = acesso.newQuery(cmd);        
        
        // The progress range is 0 to the row count; the index is set before it is incremented, so
        // 3 rows show 0, 1 and 2.
        progress.setMaxProgress(qry.getRowCount());
        
        // With no rows an empty list is returned and the template gets an empty data source.
        if(qry.getRowCount() == 0)
            return lista;
        
        int i = 0;
        
        while(qry.next())
        {
            progress.setProgress(i);
            i++;
            
            Tabela tab = new Tabela();
            
            tab.setNumero(Util.mascarar("####/####",qry.getString(1)));
            tab.setDt_inicio(Util.parseSqlToBrDate(qry.getString(2)));
            tab.setDt_termino(Util.parseSqlToBrDate(qry.getString(3)));
            tab.setOrgao(qry.getString(4));
            tab.setFornecedor(qry.getString(5));
            tab.setObjeto(qry.getString(6));
            tab.setValor(qry.getDouble(7));
            tab.setValor_empenhado(qry.getDouble(8));
            tab.setFase_iv(qry.getString(9));
            
            lista.add(tab);
        }
        
        return lista;
    }

    /**
     * Report bean; its getter names must match the template's field names, since the bean data
     * source maps fields by property.
     */
    public class Tabela 
    {
          
        private String numero;
        private String dt_inicio;
        private String dt_termino;
        private double valor;
        private double valor_empenhado;
        private String objeto;
        private String fase_iv;
        private String orgao;
        private String fornecedor;

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getDt_inicio() {
            return dt_inicio;
        }

        public void setDt_inicio(String dt_inicio) {
            this.dt_inicio = dt_inicio;
        }

        public String getDt_termino() {
            return dt_termino;
        }

        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getValor_empenhado() {
            return valor_empenhado;
        }

        public void setValor_empenhado(double valor_empenhado) {
            this.valor_empenhado = valor_empenhado;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public String getFase_iv() {
            return fase_iv;
        }

        public void setFase_iv(String fase_iv) {
            this.fase_iv = fase_iv;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

     
    }
}
