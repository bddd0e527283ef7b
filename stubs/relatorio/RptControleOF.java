/* Replacement for the maker's library class relatorio.RptControleOF (not available): written from its callers. */
package relatorio;

import componente.Acesso;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Component;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;

/**
 * Control of purchase orders (obtanix.RltControleOF): the orders of the query (sql + cmd: the filter and the order)
 * with their total and, detalhado, their items and what is left of the process item; template /rpt/controle_of.
 */
public class RptControleOF extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    private final boolean visualizar, detalhado;
    private final String sql, id_orgao;

    /** parent: the dialog that asks for the report (the progress dialog needs none). */
    public RptControleOF(Acesso acesso, Boolean visualizar, String sql, String cmd, String id_orgao, Boolean detalhado, Component parent) {
        super(1, "/rpt/controle_of.jasper");
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql + "\n" + cmd;
        this.id_orgao = id_orgao;
        this.detalhado = detalhado;
    }

    /** Shows the report (visualizar) or prints it. */
    public void exibirRelatorio() {
        emitir(visualizar);
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        RptOrdem.parametrosOrgao(acesso, id_orgao, parametros);
        parametros.put("detalhado", detalhado);
    }

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRResultSetDataSource(acesso.getQuery(sql));
    }
}
