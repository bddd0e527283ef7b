/*
 * Builds the rows and header values for a price-map report that lists, under each process item,
 * one row for every proponent in lstFornecedor that has a quotation for that item. obterFonteDados
 * first runs the item query passed in. For each item it queries each proponent's quotation and
 * turns each quotation found into a Tabela bean. parametrosRelatorio fills the header from the
 * órgão record and from fixed positions of param_vet. Both methods use the connection taken from
 * acesso in the constructor. When id_modalidade is 7, each row also carries a final value taken
 * from the negotiation or bid tables.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Mapa de preços (modelo 4): todos os proponentes do processo, um abaixo do
 * outro em cada item, com marca, preço, total e situação; no pregão, também o
 * valor final (negociado ou menor lance).
 */
public class RptMapaPrecos5 extends ModeloAbstratoRelatorio {

    /**
     * Runs the per-proponent quotation queries and the órgão query; each statement is closed after
     * its result is read.
     */
    private final java.sql.Connection transacao;
    private final Acesso acesso;
    private final String sql;
    /**
     * Read by position in parametrosRelatorio, at indexes 0, 1, 2 and 11 to 14, so it needs at
     * least 15 entries.
     */
    private final String[] param_vet;
    /**
     * Index 0 of each entry goes through Util.extrairInteiro before it is appended to the
     * quotation query; index 1 is printed as the proponent name.
     */
    private final List<String[]> lstFornecedor;
    /**
     * Must have three slash-separated parts (day, month number and year), since formataData splits
     * it that way.
     */
    private final String data;
    private final int id_modalidade;

    /**
     * @param sql itens (unidade, descricao, quantidade, id_processo_item, ordem)
     * @param lstFornecedor proponentes {id_fornecedor, nome}
     * @param data data da impressão (dd/mm/aaaa)
     */
    public RptMapaPrecos5(Acesso acesso, String sql, String[] param_vet, List<String[]> lstFornecedor, String data, int id_modalidade) {
        super(1, "/rpt/mapa_precos6.jasper");
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.param_vet = param_vet;
        this.lstFornecedor = lstFornecedor;
        this.data = data;
        this.id_modalidade = id_modalidade;
    }

    /**
     * Only modality 7 gets the final value, both in the rows and in the "pregao" report parameter.
     */
    private boolean isPregao() {
        return id_modalidade == 7;
    }

    /**
     * Items keep the order of the caller's query, and the rows of one item follow the order of
     * lstFornecedor. A proponent without a quotation row for an item adds nothing, so an item
     * nobody quoted does not appear in the map.
     */
    private List getRelatorio() {
        try {
            List lista = new ArrayList();
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The record count is the number of items, and progress advances once per item at the
            // end of the loop, not once per proponent.
            super.setQuantidadeRegistro(qry.getRowCount());
            while (qry.next()) {
                double quantidade = qry.getDouble(3);
                // The query stops at "id_fornecedor = " so the loop below only has to append each
                // proponent's id. Column 6 is the highest unit value of that proponent's status-3
                // negotiations for the item, and column 7 is its lowest bid.
                String sql_cotacao = "select c.vl_unitario, c.marca, c.vencedor, c.classificacao, c.motivo_desclassificacao, \n"
                        + "(select max(n.valor_unitario) from obtanix_pregao_negociacao n \n"
                        + "    where n.id_processo_item = c.id_processo_item and n.id_fornecedor = c.id_fornecedor and n.status = 3), \n"
                        + "(select min(l.valor_unitario) from obtanix_pregao_lance l \n"
                        + "    where l.id_processo_item = c.id_processo_item and l.id_fornecedor = c.id_fornecedor) \n"
                        + "from obtanix_cotacao c \n"
                        + "where c.id_processo_item = " + qry.getInt(4) + "\n"
                        + "and c.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and c.id_fornecedor = ";
                for (String[] fornecedor : lstFornecedor) {
                    // Runs one statement per proponent per item: 2 items and 8 proponents make 16
                    // queries.
                    ResultSet rs = transacao.createStatement().executeQuery(sql_cotacao + Util.extrairInteiro(fornecedor[0]));
                    if (rs.next()) {
                        Tabela tab = new Tabela();
                        tab.setOrdem(qry.getInt(5));
                        // A null unit is printed as empty text, while the description is passed
                        // through unchanged.
                        tab.setUnidade(qry.getString(1) == null ? "" : qry.getString(1));
                        tab.setDescricao(qry.getString(2));
                        tab.setQuantidade(quantidade);
                        tab.setFornecedor(fornecedor[1]);
                        tab.setMarca(rs.getString(2));
                        tab.setVl_unitario(rs.getDouble(1));
                        // getDouble yields 0 for a null unit price, which makes the total 0 as
                        // well; otherwise the total is unit price times item quantity, e.g. 35.5 ×
                        // 10 gives 355.
                        tab.setVl_total(rs.getDouble(1) * quantidade);
                        if (isPregao()) {
                            // The negotiated value takes precedence over the bid: a negotiated 2.3
                            // beside a lowest bid of 2.4 gives 2.3. With neither, the final value
                            // stays null.
                            Object vl_final = rs.getObject(6) != null ? rs.getObject(6) : rs.getObject(7);
                            tab.setVl_final(vl_final == null ? null : ((Number) vl_final).doubleValue());
                        }
                        // Disqualification is checked first, so a quotation with a
                        // disqualification reason, or with classification 10000, shows
                        // "Desclassificado" even when its vencedor flag is 1 or 2.
                        if (rs.getInt(4) == 10000 || rs.getString(5) != null) {
                            tab.setSituacao("Desclassificado");
                        } else if (rs.getInt(3) == 1 || rs.getInt(3) == 2) {
                            tab.setSituacao("Vencedor");
                        } else {
                            tab.setSituacao("");
                        }
                        lista.add(tab);
                    }
                    // Closed whether or not a row was found, before the next proponent's query
                    // runs.
                    rs.getStatement().close();
                }
                super.incrementarProgresso();
            }
            // When nothing was found, the list still gets one bean with every field null, so the
            // report never receives an empty collection.
            if (lista.isEmpty()) {
                lista.add(new Tabela());
            }
            return lista;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            ImageIcon brasao = new ImageIcon();
            // Only the first row for the órgão in Global.Orgao.id is read.
            String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql_orgao);
            qry.next();
            byte[] brasao_bytes = qry.getBytes(2);
            // Without a stored coat of arms, the logo parameter gets the image of an empty
            // ImageIcon, which is null.
            if (brasao_bytes != null) {
                brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", qry.getString(1));
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", qry.getString(4));
            parametros.put("setor", "Divisão de Licitações e Compras");
            // The "data" parameter joins the órgão's city with the print date; see formataData.
            parametros.put("data", formataData(qry.getString(3)));
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("presidente", param_vet[11]);
            parametros.put("membro1", param_vet[12]);
            parametros.put("membro2", param_vet[13]);
            parametros.put("membro3", param_vet[14]);
            parametros.put("pregao", isPregao());
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The month number picks one of the Portuguese month names, and "de" is set off with double
     * spaces. A month part "04" becomes 4, then index 3, "Abril", giving city, day, "Abril", year.
     * A month outside 01 to 12, or a date without three parts, throws.
     */
    private String formataData(String cidade) {
        String[] meses = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
            "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
        String[] partes = data.split("/");
        return cidade + ",  " + partes[0] + "  de  " + meses[Integer.parseInt(partes[1]) - 1] + "  de  " + partes[2];
    }

    @Override
    protected JRDataSource obterFonteDados() {
        // All the item and quotation queries run here, when the source is built. JasperReports
        // then reads each Tabela's properties by report field name.
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Non-static inner bean whose getter names must match the report's field names. The Integer
     * and Double wrappers let a field stay null, as in the blank row, and in vl_final outside
     * modality 7.
     */
    public class Tabela {

        private Integer ordem;
        private String unidade;
        private String descricao;
        private Double quantidade;
        private String fornecedor;
        private String marca;
        private Double vl_unitario;
        private Double vl_total;
        private Double vl_final;
        private String situacao;

        public Integer getOrdem() {
            return ordem;
        }

        public void setOrdem(Integer ordem) {
            this.ordem = ordem;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getMarca() {
            return marca;
        }

        public void setMarca(String marca) {
            this.marca = marca;
        }

        public Double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(Double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public Double getVl_total() {
            return vl_total;
        }

        public void setVl_total(Double vl_total) {
            this.vl_total = vl_total;
        }

        public Double getVl_final() {
            return vl_final;
        }

        public void setVl_final(Double vl_final) {
            this.vl_final = vl_final;
        }

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }
    }
}
