/*
 * Builds a price-consultation report from a query supplied by the caller and shows it in a Jasper
 * viewer. The constructor keeps the connection and query and opens a progress dialog at once.
 * exibirRelatorio then reads the organ's name, state and crest from CONTABIL_ORGAO and fills the
 * report parameters. It turns each row of the caller's query into a Tabela bean through
 * getRelatorio, fills /rpt/consulta_precos.jasper and opens the result. parametrosRelatorio and
 * obterFonteDados offer the same header lookup and bean list as separate steps.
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
import java.sql.SQLException;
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

/**
 * Rotina para emissão de relatório de consulta de preços
 */
public class RptConsultaPrecos {

    private Connection transacao;
    private String sql2 = "";
    private Acesso acesso;
    private DlgProgresso progress;
    private boolean fornecedor;
    private String titulo;

    /**
     * The progress dialog has no owner and is shown before any query runs. It stays up until
     * exibirRelatorio hides it after filling or disposes it on failure.
     */
    public RptConsultaPrecos(Acesso acesso, String sql, boolean fornecedor, String titulo) {
        this.titulo = titulo;
        this.fornecedor = fornecedor;
        this.acesso = acesso;
        transacao = acesso.getConexao();
        sql2 = sql;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through getGraphics draws the label right away, before the calling thread goes
        // on to the queries.
        progress.update(progress.getGraphics());
    }

    /**
     * Expects column 1 to be the description, column 2 the value and column 3 the process. Each
     * row gives one Tabela, and an empty result gives an empty list. If column 1 comes back null,
     * the call to trim throws.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql2);
        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setDescricao(qry.getString(1).trim());
            tab.setProcesso(qry.getString(3));
            tab.setValor(qry.getDouble(2));

            lista.add(tab);
        }
        return lista;
    }

    public void exibirRelatorio() {
        try {
            String estado = null;
            String orgao = null;
            String setor = "Divisão de Licitações e Compras";
            ImageIcon brasao = new ImageIcon();

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // The result of next is not checked. With no organ row, the getString call that
            // follows throws an SQLException, which reaches the catch below and is reported.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
            // preenche parametros
            Map parametros = new HashMap();
            parametros.put("estado", estado);
            // Without crest bytes the ImageIcon keeps no image, so the "logo" parameter is null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("setor", setor);
            parametros.put("logo", brasao.getImage());
            parametros.put("titulo", titulo);
            // A true flag puts "MATERIAL" in the parameter, and a false flag puts "FORNECEDOR".
            parametros.put("material_ou_fornecedor", (fornecedor) ? "MATERIAL" : "FORNECEDOR");
            // Closing the statement releases the header query before the caller's data query is
            // run.
            qry.getStatement().close();
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            // carrega relatório
            InputStream input = this.getClass().getResourceAsStream("/rpt/consulta_precos.jasper");
            JasperPrint impressao = null;
            // preenche relatório
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.setVisible(false);
            // A report with zero pages raises an exception here, so the user sees the error
            // message instead of an empty viewer.
            if (impressao.getPages().size() <= 0) {
                throw new Exception("O relatório não contém páginas");
            }
            // With false as the second argument, closing the viewer does not end the application.
            JasperViewer viewer = new JasperViewer(impressao, false);
            // exibe relatório
            viewer.setVisible(true);

        } catch (Exception ex) {
            // Any failure, from SQL, filling or the empty-report check, closes the dialog and is
            // shown through Util.erro.
            progress.dispose();
            Util.erro("Falha ao gerar relatório", ex);
        }
    }

    /**
     * Runs the same header lookup as exibirRelatorio and writes the results into the caller's map,
     * without "titulo" or "material_ou_fornecedor". An SQL error is printed and then rethrown
     * unchecked.
     */
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null;
            String orgao = null;
            String setor = "Divisão de Licitações e Compras";
            ImageIcon brasao = new ImageIcon();

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);

            parametros.put("estado", estado);
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("setor", setor);
            parametros.put("logo", brasao.getImage());
            qry.getStatement().close();

        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs the caller's query again on each call.
     */
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the report fields must be
     * named descricao, processo and valor. It is an inner class, so each instance is tied to a
     * RptConsultaPrecos object.
     */
    public class Tabela {

        /**
         * Holds value of property descricao.
         */
        private String descricao;
        private String processo;
        private Double valor;

        public Tabela() {
        }

        /**
         * Getter for property descricao.
         * @return Value of property descricao.
         */
        public String getDescricao() {
            return descricao;
        }

        /**
         * Setter for property descricao.
         * @param descricao New value of property descricao.
         */
        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }
    }
}
