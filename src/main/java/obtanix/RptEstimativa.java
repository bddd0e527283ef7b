/*
 * Builds a price-estimate report. getRelatorio reads quote rows from the caller's query and groups
 * consecutive rows of the same process item, and of the same lot when temLotes is set, into one
 * Tabela with up to eight quotes, their average and an estimated total; it then optionally sorts
 * the list. A final pass either recomputes average and total from the stored quotes, when
 * Global.calcularEstimativaPorValorUnitario is set, or keeps the grouped totals, and adds every
 * item total to totalEstimado. parametrosRelatorio fills the header from CONTABIL_ORGAO and
 * param_vet and prints totalEstimado, running getRelatorio first while that total is still zero.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptEstimativa extends ModeloAbstratoRelatorio {

    private final Connection transacao;
    private String sql = "";
    private final String[] param_vet;
    /**
     * A value of 4 sorts items by average and 3 sorts them by quantity, both ascending; any other
     * value keeps the query order.
     */
    private final int ordenation;
    private final Acesso acesso;
    private final boolean temLotes;
    /**
     * getRelatorio adds to this total on every call and never resets it; parametrosRelatorio reads
     * it for the vl_estimado parameter.
     */
    private double totalEstimado;

    public RptEstimativa(Acesso acesso, String sql, String[] param_vet, int ordenation, boolean temLotes) {
        super(1, "/rpt/estimativa.jasper");
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.param_vet = param_vet;
        this.ordenation = ordenation;
        this.temLotes = temLotes;
    }

    /**
     * State of the item group being built. currentTab receives the quotes, and sum and
     * number_research are the running sum and count of positive quotes used for its average; sum
     * and number_research are reset whenever a new group starts.
     */
    private Tabela currentTab = null;
    private Double sum = .0;
    private int number_research = 0;

    /**
     * Rows must arrive ordered so that all rows of one item, and of one lot, are adjacent, because
     * a group ends as soon as the key changes. Columns used: 1 is the unit, 2 the description, 3
     * the quantity, 5 the quoted price, 6 the quote number and 7 the estimated value.
     */
    private List getRelatorio() {
        final List lista = new ArrayList();
        int id_processo_item = -1;
        int id_lote_item = -1;
        int i = 1;

        final EddyDataSource.Query qry = acesso.newQuery(sql);
        final int qtdRegistros = qry.getRowCount();
        super.setQuantidadeRegistro(qtdRegistros);

        // Holds one entry per positive quote of the current group, each being price times
        // quantity.
        List<Double> totais = new ArrayList<>();

        while (qry.next()) {
            // The group closes when the item id changes or, with lots, when the lot id changes.
            if (id_processo_item != qry.getInt("ID_PROCESSO_ITEM") || (temLotes && id_lote_item != qry.getInt("ID_LOTE_ITEM"))) {
                // pegar o total estimado
                if (!totais.isEmpty()) {
                    // Closes the previous group: its total is the mean of the price-times-quantity
                    // products. For example, quotes 10 and 12 for quantity 3 give [30, 36], mean
                    // 33, plus 0.00001, truncated to 4 places, which is 33.0. The small addition
                    // keeps a value stored just below a decimal boundary from truncating one unit
                    // down. A group with no positive quote keeps a null total here.
                    double total_estimado = .0;
                    for (double total : totais) {
                        total_estimado += total;
                    }

                    total_estimado = total_estimado / totais.size() + .00001;
                    currentTab.setTotal(Util.truncarValor(total_estimado, 4));
                }

                totais = new ArrayList<>();
                sum = .0;
                number_research = 0;

                id_processo_item = qry.getInt("ID_PROCESSO_ITEM");
                id_lote_item = temLotes ? qry.getInt("ID_LOTE_ITEM") : -1;

                // The first row of a group goes into cotacao1 whatever its quote number in column
                // 6; later rows use column 6 to pick cotacao2 to cotacao8.
                final Tabela tab = new Tabela();
                tab.setUnidade(qry.getObject(1) == null ? "" : qry.getString(1));
                tab.setDescricao(qry.getString(2));
                tab.setQuantidade(qry.getDouble(3));
                tab.setVl_estimado(qry.getDouble(7));
                // id_item numbers items in query order, before any sort, so the numbers can be out
                // of sequence after sorting.
                tab.setId_item(i++);
                if (qry.getDouble(5) > 0.0) {
                    tab.setCotacao1(qry.getDouble(5));
                    sum += qry.getDouble(5);
                    number_research++;
                }

                currentTab = tab;
                if (currentTab != null) {
                    // On a group's first row, sum is either that single quote or zero, so the
                    // average is that quote or 0.0. Its product enters totais only when the quote
                    // is positive.
                    if (sum > 0.0) {
                        currentTab.setMedia(sum / number_research);
                        totais.add(Util.truncarValor(qry.getDouble(5), 4) * qry.getDouble(3));
                    } else {
                        currentTab.setMedia(0.0);
                    }

                    lista.add(currentTab);
                    super.incrementarProgresso();
                }

            } else {

                // Later rows with a zero or negative price are skipped entirely. A quote number of
                // 1, or one above 8, fills no slot but still counts in the running average and in
                // totais.
                if (qry.getDouble(5) > 0.0) {
                    if (qry.getInt(6) == 2) {
                        currentTab.setCotacao2(qry.getDouble(5));
                    } else if (qry.getInt(6) == 3) {
                        currentTab.setCotacao3(qry.getDouble(5));
                    } else if (qry.getInt(6) == 4) {
                        currentTab.setCotacao4(qry.getDouble(5));
                    } else if (qry.getInt(6) == 5) {
                        currentTab.setCotacao5(qry.getDouble(5));
                    } else if (qry.getInt(6) == 6) {
                        currentTab.setCotacao6(qry.getDouble(5));
                    } else if (qry.getInt(6) == 7) {
                        currentTab.setCotacao7(qry.getDouble(5));
                    } else if (qry.getInt(6) == 8) {
                        currentTab.setCotacao8(qry.getDouble(5));
                    }

                    // Decimal digits are counted from the double's text. 12.5 gives "5", one
                    // digit, so the price plus 0.00001 is truncated to 2 places before
                    // multiplying; 1.2345 gives four digits, so 4 places are kept.
                    int casas_decimais = String.valueOf(qry.getDouble(5)).split("\\.")[1].length();
                    totais.add(Util.truncarValor((qry.getDouble(5) + .00001), casas_decimais >= 3 ? 4 : 2) * qry.getDouble(3));
                    if (qry.getDouble(5) > 0.0) {
                        sum += qry.getDouble(5);
                        number_research++;

                        if (sum > 0.0) {
                            currentTab.setMedia(sum / number_research);
                        } else {
                            currentTab.setMedia(0.0);
                        }
                    }
                }
            }
            super.incrementarProgresso();
        }

        // seta o total do utlimo item, no caso o ultimo a entrar no if de nova pesquisa ainda não teve o seu total setado
        if (!lista.isEmpty() && ((Tabela) lista.get(lista.size() - 1)).getTotal() == null) {
            if (totais.size() > 0) {
                double total_estimado = .0;
                for (double total : totais) {
                    total_estimado += total;
                }
                total_estimado = total_estimado / totais.size() + .00001;
                int casas_decimais = String.valueOf(total_estimado).split("\\.")[1].length();

                currentTab.setTotal(Util.truncarValor(total_estimado, casas_decimais >= 3 ? 4 : 2));
            } else {
                currentTab.setTotal(0.0);
            }
        }

        // Sorting runs before the final pass, so ordering by average uses the running average from
        // grouping, not the one recomputed below.
        if (ordenation == 4) {
            Collections.sort(lista, new Order_Average());
        } else if (ordenation == 3) {
            Collections.sort(lista, new Order_Quantity());
        }

        for (int j = 0; j < lista.size(); j++) {
            // Unit-price mode: the average of the positive stored quotes, truncated to 4 places,
            // times quantity. For example, quotes 10 and 12.5 give 11.25, and quantity 4 gives a
            // total of 45.0. Quotes from rows numbered 1, or above 8, after the first row are in
            // no slot and so drop out here.
            if (Global.calcularEstimativaPorValorUnitario) {
                int count = 0;
                double total_cotacoes = 0.0;
                Tabela t = (Tabela) lista.get(j);
                if (t.getCotacao1() != null && t.getCotacao1() > 0.0) {
                    total_cotacoes += t.getCotacao1();
                    count++;
                }
                if (t.getCotacao2() != null && t.getCotacao2() > 0.0) {
                    total_cotacoes += t.getCotacao2();
                    count++;
                }
                if (t.getCotacao3() != null && t.getCotacao3() > 0.0) {
                    total_cotacoes += t.getCotacao3();
                    count++;
                }
                if (t.getCotacao4() != null && t.getCotacao4() > 0.0) {
                    total_cotacoes += t.getCotacao4();
                    count++;
                }
                if (t.getCotacao5() != null && t.getCotacao5() > 0.0) {
                    total_cotacoes += t.getCotacao5();
                    count++;
                }
                if (t.getCotacao6() != null && t.getCotacao6() > 0.0) {
                    total_cotacoes += t.getCotacao6();
                    count++;
                }
                if (t.getCotacao7() != null && t.getCotacao7() > 0.0) {
                    total_cotacoes += t.getCotacao7();
                    count++;
                }
                if (t.getCotacao8() != null && t.getCotacao8() > 0.0) {
                    total_cotacoes += t.getCotacao8();
                    count++;
                }
                double media = count > 0 ? Util.truncarValor(total_cotacoes / count, 4) : 0.0;
                ((Tabela) lista.get(j)).setMedia(media);
                ((Tabela) lista.get(j)).setTotal(media * t.getQuantidade());
                totalEstimado += (media * t.getQuantidade());
            } else {
                // Otherwise the grouped totals are summed as they stand, with a null total counted
                // as zero.
                Tabela item = (Tabela) lista.get(j);
                totalEstimado += (item.getTotal() != null ? item.getTotal() : 0.0);
            }
        }

        return lista;
    }

    /**
     * Orders items by ascending quantity; equal quantities, or two null quantities, compare as 0.
     */
    private class Order_Quantity implements Comparator {

        public int compare(Object o1, Object o2) {
            final Tabela ob1 = (Tabela) o1;
            final Tabela ob2 = (Tabela) o2;
            if (Objects.equals(ob1.getQuantidade(), ob2.getQuantidade())) {
                return 0;
            } else if (ob1.getQuantidade() > ob2.getQuantidade()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Orders items by ascending average; equal averages, or two null averages, compare as 0.
     */
    private class Order_Average implements Comparator {

        public int compare(Object o1, Object o2) {
            final Tabela ob1 = (Tabela) o1;
            final Tabela ob2 = (Tabela) o2;
            if (Objects.equals(ob1.getMedia(), ob2.getMedia())) {
                return 0;
            } else if (ob1.getMedia() > ob2.getMedia()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            // Builds the list once so that vl_estimado has a total; if every item total is zero,
            // the check stays true and each call rebuilds the list.
            if (totalEstimado == 0) {
                getRelatorio();
            }
            ImageIcon brasao = new ImageIcon();
            // Only the first row for the organ whose id is Global.Orgao.id is read, and the logo
            // stays an empty image when the coat of arms bytes are null.
            String sql_parametros = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            final ResultSet qry = transacao.createStatement().executeQuery(sql_parametros);
            qry.next();
            final String orgao = qry.getString(1);
            final byte[] brasao_bytes = qry.getBytes(2);
            final String estado = qry.getString(4);
            final String cidade = qry.getString(3);
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            // A failure in formataData is not caught here and propagates out of this method.
            parametros.put("data", formataData(cidade));
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            // The total is prefixed with "R$ " after formatting by Util.parseSqlToBrFloat.
            parametros.put("vl_estimado", "R$ " + Util.parseSqlToBrFloat(totalEstimado));
            qry.getStatement().close();
        } catch (final SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Formats Global.getDate(), split on "/" as day, month and year, in long form, e.g. a month
     * part of 3 gives "Março". A month outside 1 to 12 leaves the name empty.
     */
    private String formataData(String cidade) {
        String aux = Global.getDate();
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

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * JavaBean read by JRBeanCollectionDataSource. total stays null until its group is closed, and
     * media and total are overwritten by the final pass in unit-price mode.
     */
    public class Tabela {

        private Integer id_item;
        private String unidade;
        private Double quantidade;
        private String descricao;
        private Double cotacao1;
        private Double cotacao2;
        private Double cotacao3;
        private Double cotacao4;
        private Double cotacao5;
        private Double cotacao6;
        private Double cotacao7;
        private Double cotacao8;
        private Double media;
        private Double vl_estimado;
        private Double total;

        public Integer getId_item() {
            return id_item;
        }

        public void setId_item(Integer id_item) {
            this.id_item = id_item;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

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

        public Double getCotacao1() {
            return cotacao1;
        }

        public void setCotacao1(Double cotacao1) {
            this.cotacao1 = cotacao1;
        }

        public Double getCotacao2() {
            return cotacao2;
        }

        public void setCotacao2(Double cotacao2) {
            this.cotacao2 = cotacao2;
        }

        public Double getCotacao3() {
            return cotacao3;
        }

        public void setCotacao3(Double cotacao3) {
            this.cotacao3 = cotacao3;
        }

        public Double getCotacao4() {
            return cotacao4;
        }

        public void setCotacao4(Double cotacao4) {
            this.cotacao4 = cotacao4;
        }

        public Double getCotacao5() {
            return cotacao5;
        }

        public void setCotacao5(Double cotacao5) {
            this.cotacao5 = cotacao5;
        }

        public Double getCotacao6() {
            return cotacao6;
        }

        public void setCotacao6(Double cotacao6) {
            this.cotacao6 = cotacao6;
        }

        public Double getCotacao7() {
            return cotacao7;
        }

        public void setCotacao7(Double cotacao7) {
            this.cotacao7 = cotacao7;
        }

        public Double getCotacao8() {
            return cotacao8;
        }

        public void setCotacao8(Double cotacao8) {
            this.cotacao8 = cotacao8;
        }

        public Double getMedia() {
            return media;
        }

        public void setMedia(Double media) {
            this.media = media;
        }

        public Double getVl_estimado() {
            return vl_estimado;
        }

        public void setVl_estimado(Double vl_estimado) {
            this.vl_estimado = vl_estimado;
        }

        public Double getTotal() {
            return total;
        }

        public void setTotal(Double total) {
            this.total = total;
        }
    }
}
