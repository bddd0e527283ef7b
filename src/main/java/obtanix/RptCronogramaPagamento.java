/*
 * Builds and shows a Jasper payment-schedule report for one contract. The constructor opens a
 * progress dialog at once and stores the caller's SQL. exibirRelatorio then reads the header row
 * for the current organ and fills the report parameters. It turns each row of the caller's query
 * into a Tabela bean through getRelatorio, fills the compiled cronograma_pagamento template and
 * opens the result in a viewer. The caller's query must return at least six columns, in the
 * positions getRelatorio reads.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCronogramaPagamento {

    private Connection transacao;
    private String sql = "";
    private String titulo = "Cronograma de Licitações";
    private boolean encerrados = false;
    private int ordenation = 0;
    private Acesso acesso;
    private DlgProgresso progress = new DlgProgresso(null);
    private String contrato;
    private Boolean apenasPagos;

    /**
     * The progress dialog is shown and repainted before any query runs, so it is visible while the
     * report is built. It stays up until exibirRelatorio hides or disposes it.
     */
    public RptCronogramaPagamento(Acesso acesso, String sql, String contrato, Boolean apenasPagos) {
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.contrato = contrato;
        this.apenasPagos = apenasPagos;
    }

    @SuppressWarnings(value = "unchecked")
    private List getRelatorio() {
        // Maps each row by column position: 1 to empenho, 2 to dt_empenho, 3 to valor_empenho, 4
        // to dt_pagto, 5 to valor_pago and 6 to vencimento. Non-empty dates go through
        // Util.parseSqlToBrDate, and empty ones stay empty.
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            // When apenasPagos is true, rows whose column 5 is zero or negative are skipped: a row
            // paid 150.0 stays, and one paid 0.0 is dropped.
            if (apenasPagos && qry.getDouble(5) <= 0) {
                continue;
            }

            Tabela tab = new Tabela();
            tab.setEmpenho(qry.getString(1));
            tab.setDt_empenho("".equals(qry.getString(2)) ? "" : Util.parseSqlToBrDate(qry.getString(2)));
            tab.setValor_empenho(qry.getDouble(3));
            tab.setDt_pagto("".equals(qry.getString(4)) ? "" : Util.parseSqlToBrDate(qry.getString(4)));
            tab.setValor_pago(qry.getDouble(5));
            tab.setVencimento("".equals(qry.getString(6)) ? "" : Util.parseSqlToBrDate(qry.getString(6)));
            lista.add(tab);
        }
        // A single blank bean keeps the data source non-empty when no row survived, for example
        // when every row was filtered out as unpaid.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }
        return lista;
    }

    public void exibirRelatorio() {
        try {

            String setor = "Divisão de Licitações e Compras";
            String estado = null;
            String orgao = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO "
                    + "FROM CONTABIL_ORGAO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            // Reads the first row for Global.Orgao.id on the connection taken in the constructor.
            // Only the statement is closed further down, after its values have been copied out.
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);

            Map parametros = new HashMap();
            parametros.put("estado", estado);

            // With no stored image the icon keeps no image, and the logo parameter receives null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("setor", setor);
            parametros.put("logo", brasao.getImage());
            // The titulo parameter carries the contrato string given to the constructor.
            parametros.put("titulo", contrato);

            qry.getStatement().close();

            List lista = getRelatorio();
            JRDataSource ds = new JRBeanCollectionDataSource(lista);

            InputStream input = getClass().getResourceAsStream("/rpt/cronograma_pagamento.jasper");
            JasperPrint impressao = null;

            // fillReport combines the compiled template read from the classpath stream with the
            // parameters and the bean list.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // On success the progress dialog is only hidden. On any exception it is disposed
            // instead, and Util.erro reports the failure.
            progress.setVisible(false);
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception ex) {
            progress.dispose();
            Util.erro("Falha ao gerar relatório", ex);
        }
    }


    /**
     * Re-runs the caller's query and wraps a fresh bean list, for code that needs only the data
     * source.
     */
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Row bean: JRBeanCollectionDataSource resolves each report field through the getter of the
     * same property name, so renaming a getter changes which field it feeds.
     */
    public class Tabela {

        private String empenho;
        private String dt_empenho;
        private Double valor_empenho;
        private String dt_pagto;
        private Double valor_pago;
        private String vencimento;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getDt_empenho() {
            return dt_empenho;
        }

        public void setDt_empenho(String dt_empenho) {
            this.dt_empenho = dt_empenho;
        }

        public Double getValor_empenho() {
            return valor_empenho;
        }

        public void setValor_empenho(Double valor_empenho) {
            this.valor_empenho = valor_empenho;
        }

        public String getDt_pagto() {
            return dt_pagto;
        }

        public void setDt_pagto(String dt_pagto) {
            this.dt_pagto = dt_pagto;
        }

        public Double getValor_pago() {
            return valor_pago;
        }

        public void setValor_pago(Double valor_pago) {
            this.valor_pago = valor_pago;
        }

        public String getVencimento() {
            return vencimento;
        }

        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }
    }
}
