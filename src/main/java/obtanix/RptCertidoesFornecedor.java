/*
 * Fills and shows or prints a listing of supplier certificates, running its own flow instead of a
 * shared report base. The constructor opens a progress dialog at once. exibirRelatorio reads the
 * current body's name, crest and state, then calls getRelatorio to turn each row of the caller's
 * SQL into a bean of formatted dates. It fills the compiled template with those beans and
 * parameters, then opens a viewer or sends the report straight to the printer. The dialog is
 * shared: getRelatorio sets its range and position, and exibirRelatorio hides and disposes it.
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

public class RptCertidoesFornecedor {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * True opens a preview window; false prints directly.
     */
    private Boolean ver_tela = true;
    /**
     * The caller's query must return the columns FORNECEDOR, CPF_CNPJ, DT_VENCIMENTO, DT_INSS,
     * DT_FGTS, DT_ALVARA_SANITARIO, DT_ENTIDADE_PROFISSIONAL, CCF, DAM, ICMS and CNDT, which
     * getRelatorio reads by name.
     */
    private String cmd = "";
    private String periodo = "";

    public RptCertidoesFornecedor(Acesso a, Boolean visualizar, String sql, String periodo) {

        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.periodo = periodo;

        progress = new DlgProgresso(null);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately, so the message shows while the same thread goes on with
        // the query work.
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

        // A failure here is only logged; the name, crest bytes and state stay null, and the report
        // is still built with those values.
        try {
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

        // Footer text made of the user's name, " - ", then today in Brazilian date format.
        String usuario_data = Global.Usuario.nome + " - ";

        usuario_data = usuario_data + (Util.parseSqlToBrDate(new Date()));

        // Runs the caller's query and moves the progress dialog before the fill starts.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("titulo", "LISTAGEM DE FORNECEDORES - CERTIDÕES");
        parametros.put("estado", estado);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("periodo", periodo);

        JasperPrint impressao = null;

        try {
            // The template is loaded from the classpath, and a missing resource or a fill error
            // falls into the catch below.
            InputStream input = getClass().getResourceAsStream("/rpt/relatorio_fornecedor.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument stops the application from exiting when the viewer is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hides the dialog before printing, and passing false to printReport skips the
                // print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Errors while filling, viewing or printing are shown to the user and logged, not
            // rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after the try, so the dialog is disposed whether the fill succeeded or failed.
        progress.dispose();
    }

    public List getRelatorio() {

        List lista = new ArrayList();

        // Writes the query text to standard output.
        System.out.println(cmd);
        
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        // Sets the range from the row count; with zero rows, the empty list is returned before any
        // position update.
        progress.setMaxProgress(qry.getRowCount());
        
        if ( qry.getRowCount() == 0 ) {
            return lista;            
        }
        
        int i=0;
        while (qry.next() ) {

            // The position is set before the increment, so the first row shows 0 and the last
            // shows the count minus one.
            progress.setProgress(i);
            i++;

            Tabela tab = new Tabela();

            tab.setFornecedor(qry.getString("FORNECEDOR"));
            // Always applies the 14-digit CNPJ mask, whatever the document length.
            tab.setCnpj(Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));

            // Every date column follows one rule: a non-empty value is converted to Brazilian date
            // format, and an empty string leaves the cell blank.
            if ( ! qry.getString("DT_VENCIMENTO").equals("") ) {
                tab.setCertificado(Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
            } else {
                tab.setCertificado("");
            }

            if ( ! qry.getString("DT_INSS").equals("") ) {                        
                tab.setInss(Util.parseSqlToBrDate(qry.getString("DT_INSS")));
            } else {
                tab.setInss("");
            }

            if ( ! qry.getString("DT_FGTS").equals("") ) {
                tab.setFgts(Util.parseSqlToBrDate(qry.getString("DT_FGTS")));
            } else {
                tab.setFgts("");
            }

            if ( ! qry.getString("DT_ALVARA_SANITARIO").equals("") ) {
                tab.setAlvara(Util.parseSqlToBrDate(qry.getString("DT_ALVARA_SANITARIO")));
            } else {
                tab.setAlvara("");
            }

            if ( ! qry.getString("DT_ENTIDADE_PROFISSIONAL").equals("") ) {
                tab.setEntidade(Util.parseSqlToBrDate(qry.getString("DT_ENTIDADE_PROFISSIONAL")));
            } else {
                tab.setEntidade("");
            }

            if ( ! qry.getString("CCF").equals("") ) {
                tab.setCcf(Util.parseSqlToBrDate(qry.getString("CCF")));
            } else {
                tab.setCcf("");
            }

            if ( ! qry.getString("DAM").equals("") ) {
                tab.setDam(Util.parseSqlToBrDate(qry.getString("DAM")));
            } else {
                tab.setDam("");
            }

            if ( ! qry.getString("ICMS").equals("") ) {
                tab.setIcms(Util.parseSqlToBrDate(qry.getString("ICMS")));
             } else {
                tab.setIcms("");
             }

            if ( ! qry.getString("CNDT").equals("") ) {
                tab.setCndt(Util.parseSqlToBrDate(qry.getString("CNDT")));
            } else {
                tab.setCndt("");
            }

            lista.add(tab);

        }

        return lista;
    }

    /**
     * JRBeanCollectionDataSource reads these values through the getters, so getter names must
     * match the field names declared in the template.
     */
    public class Tabela {

        private String fornecedor;
        private String cnpj;
        private String certificado;
        private String fgts;
        private String inss;
        private String entidade;
        private String alvara;
        private String ccf;
        private String dam;
        private String icms;
        private String cndt;

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getCertificado() {
            return certificado;
        }

        public void setCertificado(String certificado) {
            this.certificado = certificado;
        }

        public String getFgts() {
            return fgts;
        }

        public void setFgts(String fgts) {
            this.fgts = fgts;
        }

        public String getInss() {
            return inss;
        }

        public void setInss(String inss) {
            this.inss = inss;
        }

        public String getEntidade() {
            return entidade;
        }

        public void setEntidade(String entidade) {
            this.entidade = entidade;
        }

        public String getAlvara() {
            return alvara;
        }

        public void setAlvara(String alvara) {
            this.alvara = alvara;
        }

        public String getCcf() {
            return ccf;
        }

        public void setCcf(String ccf) {
            this.ccf = ccf;
        }

        public String getDam() {
            return dam;
        }

        public void setDam(String dam) {
            this.dam = dam;
        }

        public String getIcms() {
            return icms;
        }

        public void setIcms(String icms) {
            this.icms = icms;
        }

        public String getCndt() {
            return cndt;
        }

        public void setCndt(String cndt) {
            this.cndt = cndt;
        }
    }
}
