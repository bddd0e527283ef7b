/*
 * Builds and shows a JasperReports report listing the current agency's contracts whose start date
 * falls in a given period, with each contract's estimated and contracted values. The constructor
 * opens a progress dialog at once. exibirRelatorio then reads the agency's name and crest and
 * calls getRelatorio, which turns each query row into a Tabela bean and advances that dialog. The
 * beans and parameters fill the compiled report, which is either shown in a viewer or sent to the
 * printer. Finally the dialog is disposed.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEstimativaContrato {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * True opens the filled report in a JasperViewer; false prints it straight away.
     */
    private boolean ver_tela = true;
    /**
     * Both dates are kept as given: they appear verbatim in the "periodo" label and are converted
     * by Util.parseSqlDate for the query filter.
     */
    private String dtInicio;
    private String dtFim;

    public RptEstimativaContrato(Acesso a, boolean tipo, Dialog dlg, String dtInicio, String dtFim) {
        acesso = a;
        ver_tela = tipo;
        this.dtInicio = dtInicio;
        this.dtFim = dtFim;

        // The dialog is created and shown here, so an instance must be constructed before
        // getRelatorio runs, because that method sets the dialog's maximum and progress.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Calling update with the dialog's own Graphics paints it immediately, before the blocking
        // queries that follow.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; the filter on ID_ORGAO selects the current agency.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // When the agency has no crest the icon stays empty, so the "brasao" parameter receives
        // its empty image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // This runs while the progress dialog is still visible, since getRelatorio steps it once
        // per row.
        List lista = this.getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap<String, Object>();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("periodo", "De " + dtInicio + " à " + dtFim);

        JasperPrint impressao = null;
        try {
            // The dialog is hidden before filling so it does not sit over the viewer or the
            // printing step.
            progress.setVisible(false);
            InputStream input = this.getClass().getResourceAsStream("/rpt/contrato_preco_referencia.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the whole application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();

        // Selects contracts of the current agency whose process has a positive bid or estimated
        // value and whose start date lies within the period, bounds included, ordered by date and
        // then contract id.
        String sql = "SELECT C.DT_INICIO, C.ID_CONTRATO, F.NOME AS FORNECEDOR, \n"
                + "P.VL_LICITADO AS VL_CONTRATO, P.VL_ESTIMADO\n"
                + "FROM CONTABIL_CONTRATO C \n"
                + "INNER JOIN OBTANIX_PROCESSO P ON P.PROCESSO = C.ID_PROCESSO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND (P.VL_LICITADO > 0 OR P.VL_ESTIMADO > 0)"
                + "\nAND C.DT_INICIO BETWEEN " + Util.parseSqlDate(dtInicio) + " AND " + Util.parseSqlDate(dtFim) + "\n"
                + "ORDER BY C.DT_INICIO, C.ID_CONTRATO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Progress runs from 0 to the row count; the loop sets it to the index of the row being
        // read.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(qry.getString("DT_INICIO")));
            // The contract id is shown through the "####/####" mask instead of as raw text.
            tab.setContrato(Util.mascarar("####/####", qry.getString("ID_CONTRATO")));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            tab.setVl_estimado(qry.getDouble("VL_ESTIMADO"));
            tab.setVl_contrato(qry.getDouble("VL_CONTRATO"));
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads values through the getters, so the
     * report's field names must match these property names.
     */
    public class Tabela {

        private String data;
        private String contrato;
        private String fornecedor;
        private double vl_estimado;
        private double vl_contrato;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public double getVl_estimado() {
            return vl_estimado;
        }

        public void setVl_estimado(double vl_estimado) {
            this.vl_estimado = vl_estimado;
        }

        public double getVl_contrato() {
            return vl_contrato;
        }

        public void setVl_contrato(double vl_contrato) {
            this.vl_contrato = vl_contrato;
        }
    }
}
