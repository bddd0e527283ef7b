/*
 * Builds the adjudication report: it loads the winning items of one procurement process for the
 * current Global.Orgao and Global.exercicio, turns each row into a Tabela bean and gives the list
 * to Jasper as the data source. parametrosRelatorio fills the header from the organ record and the
 * caller's param_vet array. The query text depends on Global.utilizarBPS and id_modalidade. Any
 * filter passed to setAnd_fase must be set before the report base asks obterFonteDados for data,
 * and med only decides whether the manufacturer column is copied.
 */
package obtanix;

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

public class RptAdjudicacao extends ModeloAbstratoRelatorio {

    private final Connection transacao;
    private final String[] param_vet;
    private final String id_processo;
    private final String data;
    private final int id_modalidade;
    /**
     * Empty by default, so no extra filter is added. A non-empty fragment is spliced as-is between
     * the last WHERE condition and ORDER BY, so it needs its own leading AND and trailing
     * whitespace.
     */
    private String and_fase = "";
    /**
     * False unless the second constructor sets it. It is read only on the BPS path, to decide
     * whether column 10 goes into fabricante.
     */
    boolean med;

    /**
     * Uses the adjudicacao.jasper layout and leaves med false, so no manufacturer is filled in.
     */
    public RptAdjudicacao(Connection transacao, boolean visualizar, String id_processo, int id_modalidade, String[] param_vet, String data) {
        super(1, "/rpt/adjudicacao.jasper");
        this.transacao = transacao;
        this.data = data;
        this.param_vet = param_vet;
        this.id_processo = id_processo;
        this.id_modalidade = id_modalidade;
    }

    /**
     * Same as the first constructor, but the caller picks the compiled report path and can turn on
     * the manufacturer column.
     */
    public RptAdjudicacao(Connection transacao, boolean visualizar, String id_processo, int id_modalidade, String[] param_vet, String data, String relatorio, boolean med) {
        super(1, relatorio);
        this.transacao = transacao;
        this.data = data;
        this.param_vet = param_vet;
        this.id_processo = id_processo;
        this.id_modalidade = id_modalidade;
        this.med = med;
    }

    /**
     * Runs one query and maps its rows by column position, so both SQL variants must keep columns
     * 1 to 8 in the same order. The result list is never empty.
     */
    private List getRelatorio() {
        try {
            List lista = new ArrayList();
            String sql_rel = "";
            // With BPS on, modality 7 takes the unit price from the negotiation table and keeps
            // rows with STATUS 3. Every other modality takes the price from the quote itself and
            // keeps rows with VENCEDOR 2. Columns 9 and 10 (ANVISA, manufacturer) exist only in
            // this variant.
            if (Global.utilizarBPS) {
                sql_rel
                        = " SELECT LPI.QUANTIDADE, LPI.DESCRICAO, F.NOME, LC.ID_FORNECEDOR, \n"
                        + (id_modalidade == 7 ? "LPN.VALOR_UNITARIO" : "LC.VL_UNITARIO") + ", "
                        + "LPI.ORDEM, LC.MARCA, LPI.UNIDADE, LC.ANVISA, LC.FABRICANTE \n"
                        + "FROM OBTANIX_COTACAO LC \n"
                        + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + (id_modalidade == 7
                                ? "    INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                                + "        AND LPN.ID_ORGAO = LC.ID_ORGAO \n"
                                + "        AND LPN.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                                : "")
                        + "    INNER JOIN FORNECEDOR F ON LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "        AND LPI.ID_ORGAO = F.ID_ORGAO \n"
                        + "WHERE LC.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "    AND LC.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND " + (id_modalidade == 7 ? "LPN.STATUS = 3" : "LC.VENCEDOR = 2") + " \n"
                        + and_fase
                        + "ORDER BY F.NOME, LPI.ORDEM";
            } else {
                // Without BPS, the negotiation table is always joined and supplies the price,
                // whatever the modality. Only eight columns are selected, which is why columns 9
                // and 10 are read only when Global.utilizarBPS is true.
                sql_rel
                        = " SELECT LPI.QUANTIDADE, LPI.DESCRICAO, F.NOME, LC.ID_FORNECEDOR, \n"
                        + "        LPN.VALOR_UNITARIO, LPI.ORDEM, LC.MARCA, LPI.UNIDADE \n"
                        + "FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                        + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "    INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "        AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                        + "    INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "        AND LC.ID_FORNECEDOR = LPN.ID_FORNECEDOR \n"
                        + "        AND LC.ID_ORGAO = LPN.ID_ORGAO \n"
                        + "WHERE LC.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "    AND LC.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND LPN.STATUS = 3 \n"
                        + and_fase
                        + "ORDER BY F.NOME, LPI.ORDEM";
            }

            ResultSet qry = transacao.createStatement().executeQuery(sql_rel);
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setQuantidade(qry.getDouble(1));
                tab.setItem(qry.getInt(6));
                tab.setDescricao(qry.getString(2));
                tab.setMarca(qry.getString(7));
                tab.setUnidade(qry.getString(8));
                tab.setFornecedor(qry.getString(3));
                tab.setId_fornecedor(qry.getInt(4));
                tab.setVl_unitario(qry.getDouble(5));
                // The line total is derived here rather than selected, for example 12 units at
                // 3.50 give 42.0. JDBC getDouble returns 0 for SQL NULL, so a missing price or
                // quantity yields 0.
                tab.setValor(qry.getDouble(5) * qry.getDouble(1));
                if (Global.utilizarBPS) {

                    // A null ANVISA code is shown as a fixed text instead of a blank field.
                    tab.setAnvisa(qry.getString(9) != null ? qry.getString(9) : "Não informado");
                    if (med) {
                        tab.setFabricante(qry.getString(10));
                    }
                }
                lista.add(tab);
                // Advances the base class progress once per fetched row.
                super.incrementarProgresso();
            }
            qry.getStatement().close();
            qry.close();

            // A single all-null bean is added so the data source still holds one record when no
            // winner matches.
            if (lista.isEmpty()) {
                lista.add(new Tabela());
            }

            return lista;
        } catch (SQLException ex) {
            // SQL failures surface unchecked, because the overridden report hooks declare no
            // checked exceptions.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Fills the header parameters. param_vet must hold at least three entries, and the organ query
     * must return a row, otherwise the reads after next() throw.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            List lista = new ArrayList();
            String estado = null;
            String orgao = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;

            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);

            // Without a stored coat of arms the icon has no image, so the logo parameter is null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("data", data);
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);

            // For example, param_vet {"P-15", "PREGÃO", "3"} gives "ADJUDICAÇÃO - PREGÃO 3
            // PROCESSO: P-15".
            parametros.put("titulo", "ADJUDICAÇÃO - " + param_vet[1] + " " + param_vet[2] + "    PROCESSO: " + param_vet[0]);
            qry.getStatement().close();

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    @Override
    protected JRDataSource obterFonteDados() {
        // The query runs again on each call, so the and_fase value current at that moment is the
        // one used.
        return new JRBeanCollectionDataSource(this.getRelatorio());
    }

    /**
     * Must be called before the data source is built for the filter to take effect.
     */
    public void setAnd_fase(String and_fase) {
        this.and_fase = and_fase;
    }

    /**
     * JRBeanCollectionDataSource reads report fields through these getters by property name, so
     * renaming a getter breaks the matching field in the .jasper layout.
     */
    public class Tabela {

        private Double quantidade;
        private String descricao;
        private int id_fornecedor;
        private String fornecedor;
        private String marca;
        private String unidade;
        private Double vl_unitario;
        private Double valor;
        private Integer item;
        private String anvisa;
        private String fabricante;

        public Double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public int getId_fornecedor() {
            return id_fornecedor;
        }

        public void setId_fornecedor(int id_fornecedor) {
            this.id_fornecedor = id_fornecedor;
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

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public Double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(Double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

        public Integer getItem() {
            return item;
        }

        public void setItem(Integer item) {
            this.item = item;
        }

        public String getAnvisa() {
            return anvisa;
        }

        public void setAnvisa(String anvisa) {
            this.anvisa = anvisa;
        }

        public String getFabricante() {
            return fabricante;
        }

        public void setFabricante(String fabricante) {
            this.fabricante = fabricante;
        }
    }
}
