/* Replacement for the maker's library class relatorio.RptOrdem (not available): written from its callers. */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Printout of purchase orders (ordem de fornecimento): the rows of the query (comum.DlgImprimirCompra.sql plus the
 * caller's WHERE and ORDER BY), one page per order with its items and total, in the template /rpt/ordem_fornecimento.
 */
public class RptOrdem extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    private final boolean visualizar;
    private final String sql, id_orgao, usuario, assinatura, cargo;
    private boolean exibirProgresso = true;

    /**
     * usuario: who emits it; assinatura and cargo: name and office under the signature line (empty or null: none).
     * The exercise and the flags after cargo are the layout options of the maker's several models, which this
     * single template does not need.
     */
    public RptOrdem(Acesso acesso, boolean visualizar, String sql, int exercicio, String id_orgao, String usuario,
            String assinatura, String cargo, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7) {
        super(1, "/rpt/ordem_fornecimento.jasper");
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.id_orgao = id_orgao;
        this.usuario = usuario;
        this.assinatura = assinatura;
        this.cargo = cargo;
    }

    /** false: fills the report without the progress dialog. */
    public void setExibirProgresso(boolean exibirProgresso) {
        this.exibirProgresso = exibirProgresso;
    }

    /** Shows the report (visualizar) or prints it. */
    public void exibirRelatorio() {
        if (exibirProgresso) {
            emitir(visualizar);
            return;
        }
        try {
            JasperPrint impressao = preencherRelatorio();
            if (visualizar) {
                JasperViewer.viewReport(impressao, false);
            } else {
                JasperPrintManager.printReport(impressao, true);
            }
        } catch (JRException ex) {
            throw new RuntimeException("Erro ao emitir a ordem de fornecimento", ex);
        }
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        parametrosOrgao(acesso, id_orgao, parametros);
        parametros.put("usuario", usuario);
        parametros.put("assinatura", assinatura);
        parametros.put("cargo", cargo);
    }

    /** Name, state and coat of arms (logo) of the órgão, as the reports' headers show them. */
    static void parametrosOrgao(Acesso acesso, String id_orgao, Map parametros) {
        EddyDataSource.Query qry = acesso.newQuery("SELECT NOME, BRASAO, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(id_orgao));
        if (qry.next()) {
            parametros.put("orgao", qry.getString(1));
            byte[] brasao = qry.getBytes(2);
            if (brasao != null) {
                parametros.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(brasao)).getImage());
            }
            parametros.put("estado", qry.getString(3));
        }
        qry.close();
    }

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRResultSetDataSource(acesso.getQuery(sql));
    }
}
