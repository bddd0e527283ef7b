/*
 * Shows a delivery report for one contract as a standalone class that fills and displays the
 * layout itself. The constructor opens a progress dialog and keeps the query, the connection and
 * the contract text. exibirRelatorio reads the órgão header from CONTABIL_ORGAO and builds the
 * material rows through getRelatorio. It fills /rpt/cronograma_entrega.jasper and opens the result
 * in a JasperViewer. The dialog is hidden after a successful fill and disposed when an exception
 * is caught.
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

public class RptCronogramaEntrega {

    private Connection transacao;
    private String sql = "";
    private String titulo = "Cronograma de Licitações";
    private boolean encerrados = false;
    private int ordenation = 0;
    private Acesso acesso;
    private DlgProgresso progress = new DlgProgresso(null);
    private String contrato;

    public RptCronogramaEntrega(Acesso acesso, String sql, String contrato) {
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Calling update with the dialog's own Graphics repaints it at once, so the message is
        // drawn before the constructor returns.
        progress.update(progress.getGraphics());

        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.contrato = contrato;
    }

    private List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setCodigo(qry.getString("ID_MATERIAL"));
            // NOME is used when present; a null or empty NOME falls back to DESCRICAO. For
            // example, an empty NOME with DESCRICAO "Papel A4" gives "Papel A4".
            tab.setDescricao((qry.getString("NOME") == null || qry.getString("NOME").equals("")) ? qry.getString("DESCRICAO") : qry.getString("NOME"));
            tab.setQtd_inicial(qry.getDouble("QUANTIDADE"));
            tab.setEntregues(qry.getDouble("ENTREGUES"));
            tab.setValor(qry.getDouble("VALOR"));
            lista.add(tab);
        }

        // An empty result gets one blank Tabela, so the data source always has at least one bean.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }
        return lista;
    }

    /**
     * Builds the parameters, runs the data query and fills and shows the report in one pass. Only
     * estado, orgao, setor, logo and titulo are set; unlike the other reports, there is no footer,
     * date, year or period.
     */
    public void exibirRelatorio() {
        try {
            String setor = "Divisão de Licitações e Compras";
            String estado = null;
            String orgao = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Only the first CONTABIL_ORGAO row is read, with columns taken by position: 1 NOME, 2
            // BRASAO, 4 ESTADO.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);

            Map parametros = new HashMap();
            parametros.put("estado", estado);
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("setor", setor);
            parametros.put("logo", brasao.getImage());
            // The title parameter carries the contract text given to the constructor.
            parametros.put("titulo", contrato);
            qry.getStatement().close();

            List lista = getRelatorio();

            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            // The compiled layout is read from the classpath as a stream and filled directly with
            // the parameters and beans.
            InputStream input = getClass().getResourceAsStream("/rpt/cronograma_entrega.jasper");
            JasperPrint impressao = null;

            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.setVisible(false);

            // Passing false means closing the viewer window does not exit the application.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception ex) {
            // Any failure in the query, the fill or the viewer disposes the progress dialog and
            // reports through Util.erro.
            progress.dispose();
            Util.erro("Falha ao gerar relatório", ex);
        }
    }

    /**
     * Wraps a newly built bean list; exibirRelatorio builds its own data source rather than
     * calling this.
     */
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Row bean read by the layout through its getters; qtd_inicial, entregues and valor come from
     * QUANTIDADE, ENTREGUES and VALOR.
     */
    public class Tabela {

        private String codigo;
        private String descricao;
        private Double qtd_inicial;
        private Double entregues;
        private Double valor;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getQtd_inicial() {
            return qtd_inicial;
        }

        public void setQtd_inicial(Double qtd_inicial) {
            this.qtd_inicial = qtd_inicial;
        }

        public Double getEntregues() {
            return entregues;
        }

        public void setEntregues(Double entregues) {
            this.entregues = entregues;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

    }
}
