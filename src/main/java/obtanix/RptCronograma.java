/*
 * Builds the procurement schedule report, laid out by /rpt/cronograma.jasper, from a
 * caller-supplied query whose columns are read by position. The constructor stores the query, the
 * period and the Acesso connection. parametrosRelatorio fills the header from the current órgão's
 * CONTABIL_ORGAO row. obterFonteDados passes the beans built by getRelatorio to a
 * JRBeanCollectionDataSource. Each row's opening date also yields a Portuguese month name in the
 * mes property. An empty result still produces one blank bean.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptCronograma extends ModeloAbstratoRelatorio {

    private Connection transacao;
    private String sql = "";
    private String titulo = "Cronograma de Licitações";
    private String periodo;
    private boolean encerrados = false;
    private int ordenation = 0;
    private Acesso acesso;

    public RptCronograma(Acesso acesso, String sql, String periodo) {
        super(1, "/rpt/cronograma.jasper");
        this.acesso = acesso;
        // The connection is used only for the header query; the data rows go through
        // acesso.newQuery.
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.periodo = periodo;
    }

    private List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count is set before the loop so each incrementarProgresso call is measured
        // against it.
        super.setQuantidadeRegistro(qry.getRowCount());

        while (qry.next()) {
            Tabela tab = new Tabela();
            // Columns are read by position, so the passed query must return, in this order:
            // process, opening date, object, envelope opening date, requesting sector, value and
            // contract end date.
            tab.setProcesso(qry.getString(1));

            tab.setAbertura(Util.parseSqlToBrDate(qry.getDate(2)));
            // getMonth returns 0 for January through 11 for December, so an opening date in March
            // gives 2 and mes "Março". A null opening date skips the switch and leaves mes null.
            if (qry.getDate(2) != null) {
                switch (qry.getDate(2).getMonth()) {
                    case 0:
                        tab.setMes("Janeiro");
                        break;
                    case 1:
                        tab.setMes("Fevereiro");
                        break;
                    case 2:
                        tab.setMes("Março");
                        break;
                    case 3:
                        tab.setMes("Abril");
                        break;
                    case 4:
                        tab.setMes("Maio");
                        break;
                    case 5:
                        tab.setMes("Junho");
                        break;
                    case 6:
                        tab.setMes("Julho");
                        break;
                    case 7:
                        tab.setMes("Agosto");
                        break;
                    case 8:
                        tab.setMes("Setembro");
                        break;
                    case 9:
                        tab.setMes("Outubro");
                        break;
                    case 10:
                        tab.setMes("Novembro");
                        break;
                    case 11:
                        tab.setMes("Dezembro");
                        break;

                }
            }
            tab.setObjeto(qry.getString(3));

            // The envelope opening date and the contract end date are also stored as text from
            // Util.parseSqlToBrDate.
            tab.setAbtEnvelopes(Util.parseSqlToBrDate(qry.getDate(4)));
            tab.setSetorRequisitante(qry.getString(5));
            tab.setValor(qry.getDouble(6));
            tab.setFimContrato(Util.parseSqlToBrDate(qry.getDate(7)));

            lista.add(tab);
            super.incrementarProgresso();
        }

        // With no rows, one Tabela with all fields null is added, so the data source always holds
        // at least one bean.
        if (lista.size() == 0) {
            lista.add(new Tabela());
        }

        return lista;
    }

    /**
     * Reads NOME, BRASAO and ESTADO by position (1, 2 and 4) from the CONTABIL_ORGAO row for
     * Global.Orgao.id. It then fills the header parameters, including the fixed setor text and the
     * period. A SQLException is rethrown unchecked.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void parametrosRelatorio(Map parametros) {
        try {
            String orgao = null;
            String estado = null;
            String setor = "Divisão de Licitações e Compras";
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Only the first row returned is read.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
            // The logo image is created only when BRASAO holds bytes; otherwise the icon is left
            // as constructed.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", setor);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("data", Global.getDate());
            parametros.put("titulo", titulo);
            // In this report exercicio is converted with Util.extrairStr, not String.valueOf.
            parametros.put("exercicio", Util.extrairStr(Global.exercicio));
            parametros.put("periodo", periodo);

            // Closing the statement also closes this result set.
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs the query again on each call and wraps the new list.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Bean read by the layout through its getters; mes holds the month name set in getRelatorio,
     * not a number.
     */
    public class Tabela {

        private String processo;
        private String abertura;
        private String objeto;
        private String abtEnvelopes;
        private String fimContrato;
        private String setorRequisitante;
        private Double valor;
        private String mes;

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getAbertura() {
            return abertura;
        }

        public void setAbertura(String abertura) {
            this.abertura = abertura;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public String getAbtEnvelopes() {
            return abtEnvelopes;
        }

        public void setAbtEnvelopes(String abtEnvelopes) {
            this.abtEnvelopes = abtEnvelopes;
        }

        public String getFimContrato() {
            return fimContrato;
        }

        public void setFimContrato(String fimContrato) {
            this.fimContrato = fimContrato;
        }

        public String getSetorRequisitante() {
            return setorRequisitante;
        }

        public void setSetorRequisitante(String setorRequisitante) {
            this.setorRequisitante = setorRequisitante;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }
    }
}
