/*
 * Builds a contract listing report from a SQL query supplied by the caller, with the compiled
 * layout at /rpt/contrato_modelo3.jasper. The constructor keeps the query, the period text and the
 * connection taken from the Acesso object. The two overridden hooks feed the
 * ModeloAbstratoRelatorio base. parametrosRelatorio reads the header values from the
 * CONTABIL_ORGAO row of the current órgão. obterFonteDados runs the query through getRelatorio and
 * wraps the resulting Tabela beans in a JRBeanCollectionDataSource.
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

public class RptContratoModelo3 extends ModeloAbstratoRelatorio {

    private Connection transacao;
    private String sql = "";
    private String titulo = "Contratos";
    private String periodo;
    private Acesso acesso;

    public RptContratoModelo3(Acesso acesso, String sql, String periodo) {
        super(1, "/rpt/contrato_modelo3.jasper");
        this.acesso = acesso;
        // The connection is taken once here and used only by parametrosRelatorio for the header
        // query; the data rows are read through acesso.newQuery instead.
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.periodo = periodo;
    }

    private List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count is handed to the base class before the loop, and each incrementarProgresso
        // call below then marks one finished row against that total.
        super.setQuantidadeRegistro(qry.getRowCount());

        while (qry.next()) {
            Tabela tab = new Tabela();
            // A non-empty ID_PARENTE moves the row's own ID_CONTRATO into the aditivo column and
            // shows the parent as the number. For example, ID_PARENTE 15 with ID_CONTRATO 40 gives
            // numero 15 and aditivo 40. An empty ID_PARENTE with ID_CONTRATO 15 gives numero 15
            // and an empty aditivo.
            if (!qry.getString("ID_PARENTE").equals("")) {
                tab.setNumero(qry.getString("ID_PARENTE"));
                tab.setAditivo(qry.getString("ID_CONTRATO"));
            } else {
                tab.setNumero(qry.getString("ID_CONTRATO"));
                tab.setAditivo("");
            }

            tab.setFundamento(qry.getString("FUNDAMENTO"));
            tab.setModalidade(qry.getString("MODALIDADE"));
            tab.setRecurso(qry.getString("RECURSO"));
            tab.setObjeto(qry.getString("OBJETO"));
            // The vencedores property is filled from the FORNECEDOR column.
            tab.setVencedores(qry.getString("FORNECEDOR"));
            tab.setValor(qry.getDouble("VALOR"));
            // Both dates are stored as text produced by Util.parseSqlToBrDate, so the layout
            // receives strings and not date values.
            tab.setDt_inicio(Util.parseSqlToBrDate(qry.getDate("DT_INICIO")));
            tab.setDt_termino(Util.parseSqlToBrDate(qry.getDate("DT_TERMINO")));

            lista.add(tab);
            super.incrementarProgresso();
        }

        return lista;
    }

    /**
     * Reads the header values by column position: NOME at 1, BRASAO at 2 and ESTADO at 4 of the
     * CONTABIL_ORGAO row whose ID_ORGAO matches Global.Orgao.id. It adds the fixed setor text, the
     * footer, the date, the title, the exercise year and the period. Any SQLException is rethrown
     * as a RuntimeException.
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
            // Only the first row read is used, and the positional getters below depend on the
            // column order of the SELECT above.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
            // Without BRASAO bytes the icon stays as it was created, so no decoded image is passed
            // as logo.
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
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("periodo", periodo);
            // Closing the statement also closes the result set it produced; this line is reached
            // only when no exception was thrown.
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each call runs the query again and builds a new bean list.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Row bean for the layout. JRBeanCollectionDataSource reads its fields through these getters,
     * so property names such as dt_inicio and vencedores are the names the layout must use.
     */
    public class Tabela {

        private String numero;
        private String aditivo;
        private String modalidade;
        private String fundamento;
        private String recurso;
        private String objeto;
        private Double valor;
        private String vencedores;
        private String dt_inicio;
        private String dt_termino;

        public String getFundamento() {
            return fundamento;
        }

        public void setFundamento(String fundamento) {
            this.fundamento = fundamento;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getAditivo() {
            return aditivo;
        }

        public void setAditivo(String aditivo) {
            this.aditivo = aditivo;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

        public String getVencedores() {
            return vencedores;
        }

        public void setVencedores(String vencedores) {
            this.vencedores = vencedores;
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
    }
}
