/*
 * Builds the data and header parameters for a bid homologation report. getRelatorio runs the
 * caller's main query and turns each row into a Tabela bean, and obterFonteDados hands that list
 * to JasperReports as a bean collection. How a row becomes text depends on modeloIV and
 * tipoObtanix; two of the three paths run a second query, built from sql2, once per main row. The
 * list always ends with one extra row holding the closing homologation sentence.
 * parametrosRelatorio reads the organ's name, coat of arms, city and state from CONTABIL_ORGAO and
 * takes the remaining header fields from param_vet and Global.configuracao.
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

public class RptEditalHomologacao extends ModeloAbstratoRelatorio {

    /**
     * Taken from acesso at construction and used only by parametrosRelatorio for a plain JDBC
     * query; getRelatorio goes through acesso.newQuery instead.
     */
    private Connection transacao;
    private String sql = "";
    private String[] param_vet;
    private Acesso acesso;
    /**
     * sql2 must end with a WHERE clause that is open to more conditions, because " and f.nome =
     * ..." or " and f.id_fornecedor = ..." is appended to it for each main row.
     */
    private String tipoObtanix, sql2;
    private boolean modeloIV;

    /**
     * param_vet must hold at least eight entries: parametrosRelatorio reads indices 0 to 3, 6 and
     * 7, and formataData reads index 5.
     */
    public RptEditalHomologacao(Acesso acesso, String sql, String[] param_vet, String caminho, String tipoObtanix, String sql2, boolean modeloIV) {
        super(1, caminho);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.param_vet = param_vet;
        this.tipoObtanix = tipoObtanix;
        this.sql2 = sql2;
        this.modeloIV = modeloIV;
    }

    /**
     * Each row of sql yields one Tabela. Afterwards a blank row is added if there were none, and
     * then the closing sentence row, so the result always has at least two elements.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        Tabela tab;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        super.setQuantidadeRegistro(qry.getRowCount());
        while (qry.next()) {
            tab = new Tabela();
            try {
                if (!this.modeloIV) {
                    // Default layout: column 1 is the supplier name and column 2 its final value.
                    if (!tipoObtanix.equals("5")) {
                        tab.setFornecedor(qry.getString(1));
                        tab.setValor_final(qry.getDouble(2));
                    } else {
                        tab.setFornecedor(qry.getString(1));
                        EddyDataSource.Query qry2 = acesso.newQuery(sql2 + " and f.nome =  " + Util.quotarStr(qry.getString(1)));
                        String itens = "";
                        while (qry2.next()) {
                            // The replace turns every dot in the line into a comma, including any
                            // in the item text. For example, item "Arroz" with 12.5 gives "Arroz -
                            // 12,5%" followed by a newline.
                            itens += (qry2.getString(2).trim() + " - " + qry2.getDouble(3) + "%\n").replace(".", ",");
                        }
                        tab.setItens(itens);
                    }
                } else {
                    // In the modeloIV layout, column 2 of the main row is a supplier id appended
                    // unquoted to sql2. Each detail row becomes a sentence: column 5 is the item,
                    // column 4 is the unit value and column 3 is the total, both formatted with
                    // four decimals.
                    String fornecedor = "";
                    EddyDataSource.Query qry2 = acesso.newQuery(sql2 + " and f.id_fornecedor =  " + qry.getString(2));
                    while (qry2.next()) {
                        fornecedor += "O item " + qry2.getString(5) + " no valor de R$" + Util.formatarDecimal("#,##0.0000", qry2.getDouble(4)) + " perfazendo o total de R$" + Util.formatarDecimal("#,##0.0000", qry2.getDouble(3)) + ". ";
                    }
                    // Appending "a" and then deleting ". a" removes the ". " left after the last
                    // sentence, so " ao licitante ..." follows the last total directly instead of
                    // a period.
                    fornecedor += "a";
                    fornecedor = fornecedor.replace(". a", "");
                    fornecedor += " ao licitante " + qry.getString(1) + ".\n";
                    tab.setFornecedor(fornecedor);
                    // The value is zero because in this layout the amounts are already inside the
                    // text.
                    tab.setValor_final(0.0);
                }
            } catch (Exception e) {
                tab.setFornecedor("");
                tab.setValor_final(0.0);
            }
            lista.add(tab);
            super.incrementarProgresso();
        }
        // Keeps one blank row ahead of the closing sentence when the query returned nothing.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }
        // The closing row uses Global.configuracao entries 3 and 7, the same values passed below
        // as the "prefeito" and "cargo" parameters.
        tab = new Tabela();
        String prefeitura = "E eu, " + Global.configuracao[3] + ", " + Global.configuracao[7] + ", homologo o objeto e os itens de cada empresa, pelo valor retro, nos termos"
                + " da legislação de regência da matéria.";
        tab.setFornecedor(prefeitura);
        lista.add(tab);
        return lista;
    }

    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null;
            String orgao = null;
            String cidade = null;
            ImageIcon brasao = new ImageIcon();
            // Only the first row for the organ whose id is Global.Orgao.id is read. The coat of
            // arms is decoded into an image only when its bytes are not null; otherwise the empty
            // ImageIcon's image is passed as logo.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("objeto", param_vet[3]);
            parametros.put("portaria", param_vet[6]);
            String comissao = param_vet[7];
            // Only the exact value "P" selects the pregoeiro wording; any other value uses the
            // commission wording.
            if (comissao.equals("P")) {
                parametros.put("comissao", "pelo pregoeiro nomeado");
            } else {
                parametros.put("comissao", "pela comissão de licitações nomeada");
            }
            parametros.put("cargo", Global.configuracao[7]);
            parametros.put("cargo_secretario", Global.configuracao[10]);
            parametros.put("secretario", Global.configuracao[11]);
            // A badly formed date in param_vet[5] yields an empty "data" instead of failing the
            // report.
            try {
                parametros.put("data", formataData(cidade));
            } catch (Exception e) {
                parametros.put("data", "");
            }
            parametros.put("prefeito", Global.configuracao[3]);
            // The statement is closed only after every column has been read from the result set.
            qry.getStatement().close();

            return;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * JavaBean whose getters JRBeanCollectionDataSource reads as the report fields fornecedor,
     * valor_final, itens and percentual; getRelatorio never sets percentual.
     */
    public class Tabela {

        private String fornecedor;
        private Double valor_final;
        private String itens;
        private String percentual;

        public String getPercentual() {
            return percentual;
        }

        public void setPercentual(String percentual) {
            this.percentual = percentual;
        }

        public String getItens() {
            return itens;
        }

        public void setItens(String itens) {
            this.itens = itens;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public Double getValor_final() {
            return valor_final;
        }

        public void setValor_final(Double valor_final) {
            this.valor_final = valor_final;
        }

    }

    /**
     * Splits param_vet[5] on "/" as day, month and year, and writes it in long form, e.g. a month
     * part of 3 gives "Março". The result is the city, then the day, month name and year joined by
     * "  de  ". A month outside 1 to 12 leaves the name empty. Fewer than three parts, or a
     * non-numeric month, throws an exception.
     */
    private String formataData(String cidade) {
        String aux = param_vet[5];
        String[] aux2 = aux.split("/");
        Integer i = new Integer(aux2[1]);
        String mes = "";
        switch (i) {
            case 1:
                mes = "Janeiro";
                break;
            case 2:
                mes = "Fevereiro";
                break;
            case 3:
                mes = "Março";
                break;
            case 4:
                mes = "Abril";
                break;
            case 5:
                mes = "Maio";
                break;
            case 6:
                mes = "Junho";
                break;
            case 7:
                mes = "Julho";
                break;
            case 8:
                mes = "Agosto";
                break;
            case 9:
                mes = "Setembro";
                break;
            case 10:
                mes = "Outubro";
                break;
            case 11:
                mes = "Novembro";
                break;
            case 12:
                mes = "Dezembro";
                break;
        }
        return (cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2]);

    }

    /**
     * Each call runs the main query and the per-row detail queries again.
     */
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }
}
