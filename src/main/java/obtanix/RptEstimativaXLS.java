/*
 * Builds a table of price estimates for the items of one procurement process and exports it to an
 * .xls spreadsheet; it can also supply the same rows and header parameters to a JasperReports
 * template. The constructor stores the caller's item query and parameter array, then looks up the
 * highest estimate number, which fixes how many quote columns every item gets. getRelatorio walks
 * the query rows grouped by item. It gathers each item's quotes into a list padded with zeros and
 * keeps a running average, then sorts the items if asked. exportar writes header rows and one row
 * per item, then asks the user where to save the file.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import javax.swing.JFileChooser;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class RptEstimativaXLS {

    /**
     * JDBC connection taken from acesso; it is used for the direct queries, while the item rows
     * come through acesso.newQuery.
     */
    private final Connection transacao;
    private String sql = "";
    /**
     * Caller parameters by position: 0 is the process text, 1 the modality, 2 the process/auction
     * number, 3 the process id filtered in the estimate count, and 4 the modality id, which is
     * inserted into that SQL unquoted.
     */
    private final String[] param_vet;
    /**
     * Sort selector: 4 sorts items by average, 3 by quantity, and any other value keeps the query
     * order.
     */
    private final int ordenation;
    private final Acesso acesso;

    public RptEstimativaXLS(Acesso acesso, String sql, String[] vet, int tipo) {
        this.acesso = acesso;
        transacao = acesso.getConexao();
        this.sql = sql;
        param_vet = vet;
        ordenation = tipo;

        // Runs inside the constructor so estimativas is set before getRelatorio pads lists or
        // exportar writes the quote headers.
        this.obterQtdeEstimativas();
    }

    /**
     * Number of quote columns per item. It stays 0 when the count query fails, and then no quote
     * columns are padded or written.
     */
    private int estimativas = 0;
    private Tabela currentTab = null;
    /**
     * sum and number_research are fields instead of locals; they are reset at every item change
     * and hold the running total and count of positive quotes for the item in currentTab.
     */
    private Double sum = 0.0;
    private int number_research = 0;

    private void obterQtdeEstimativas() {
        try {
            // Takes the highest estimate number among the items of the process in param_vet[3],
            // limited to the given modality, current agency and fiscal year. The numbering is
            // treated as 1-based column positions.
            String sql = "SELECT MAX(LE.ID_ESTIMATIVA) FROM OBTANIX_ESTIMATIVA LE "
                    + "WHERE ID_PROCESSO_ITEM IN (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO = " + Util.quotarStr(param_vet[3]) + " "
                    + "AND ID_MODALIDADE = " + param_vet[4] + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND ID_EXERCICIO = " + Global.exercicio + ")";

            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            // If no estimate exists, MAX returns SQL NULL and getInt reads it as 0.
            estimativas = qry.getInt(1);

        } catch (SQLException ex) {
            System.out.println("Erro ao buscar o máximo de estimativas\n" + ex.getMessage());
        }
    }

    /**
     * Método responsável por obter a lista de dados para a tabela do relatório
     *
     * @return Uma lista de dados compatível com a tabela do relatório.
     */
    private List<Tabela> getRelatorio() {
        // Expects the supplied query to return rows ordered by id_processo_item, with positional
        // columns 1 unit, 2 description, 3 quantity, 5 unit price, 6 estimate number and 7
        // estimated value; an item's rows must be consecutive.
        List<Tabela> lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);

        int id_processo_item = -1;
        int i = 1;
        // cotacaoEsperada is the 1-based number of the next quote slot to fill, and cotacaoAtual
        // is the estimate number last placed; together they decide how many zero slots to insert.
        int cotacaoEsperada = 1;
        int cotacaoAtual = 0;
        List<Double> cotacoes = new ArrayList<>();
        int c;

        while (qry.next()) {
            if (id_processo_item != qry.getInt("id_processo_item")) {//mudou de item
                // An item is only kept if at least one of its rows had a positive price; items
                // whose quotes are all zero or missing are dropped from the list.
                if (cotacaoEsperada > 1) {//fecha o item anterior, se este teve cotações
                    // The list is attached before padding, but it is the same list object, so the
                    // zeros added next still appear in the bean.
                    currentTab.setCotacoes(cotacoes);//seta as cotações a tab do item atual
                    // Pads to estimativas slots; for example, quotes numbered 1 and 3 with
                    // estimativas 4 end as [p1, 0, p3, 0].
                    for (c = cotacaoAtual; cotacaoAtual < estimativas; cotacaoAtual++) {
                        cotacoes.add(cotacaoAtual, 0.0);
                    }
                    lista.add(currentTab);//e adiciona no list
                    //reinicia algumas variáveis que devem contar apenas dentre os itens da mesma cotação
                    cotacaoEsperada = 1;
                    cotacaoAtual = 0;
                }
                // A fresh list per item, because the previous one now belongs to the closed bean.
                cotacoes = new ArrayList<>();
                sum = 0.0;
                number_research = 0;
                id_processo_item = qry.getInt("id_processo_item");
                Tabela tab = new Tabela();
//adiciona os dados nas variáveis para montar relatório
                if (qry.getObject(1) == null) {//zera o valor de 'unidade' caso esta seja nulo
                    tab.setUnidade("");
                } else {//senão atribui seu valor
                    tab.setUnidade(qry.getString(1));
                }
                tab.setDescricao(qry.getString(2));
                tab.setQuantidade(qry.getDouble(3));
                tab.setVl_estimado(qry.getDouble(7));

                // Item numbers are sequential across every item read, including items later
                // dropped for lack of quotes, so the printed numbering can skip values.
                tab.setId_item(i++);
//se o preço do item for maior que 0 (zero), então a cotação existe
                if (qry.getDouble("preco_unitario") > 0.0) {//adiciona o valor na lista de cotações, preenchendo com zero as cotações ausentes
                    cotacaoAtual = qry.getInt("id_estimativa");
                    // Fills skipped estimate numbers with zero; if the first quote has estimate
                    // number 3, slots 0 and 1 get 0.0 and the price goes to slot 2.
                    for (c = cotacaoEsperada; cotacaoEsperada < cotacaoAtual; cotacaoEsperada++) {
                        cotacoes.add(cotacaoEsperada - 1, 0.0);
                    }
                    cotacoes.add(qry.getInt("id_estimativa") - 1, qry.getDouble("preco_unitario"));
                    cotacaoEsperada++;

                    sum += qry.getDouble("preco_unitario");//soma o valor da primeira cotação do item para posterior divisão
                    number_research++;//e conta-se 1 cotação, que será dividida posteriormente
                }

                currentTab = tab;//currentTab recebe os dados calculados
//formata a média corretamente
                if (currentTab != null) {
                    if (sum > 0.0) {
                        //faz uma média arredondada a 4 casas decimais
                        currentTab.setMedia((double) (Util.truncarValor((sum / number_research) + 0.00005, 4)));
                    } else {//sem cotações: média zero
                        // With no positive quote yet, the average is set to 0.0.
                        currentTab.setMedia(sum);
                    }
                }
            } else {//mesmo item: outra cotação
                // Rows with a zero or negative price leave no slot here; the gap is filled with
                // zero when a later quote or the item's closing padding arrives.
                if (qry.getDouble(5) > 0.0) {//adiciona o valor na lista de cotações, preenchendo com zero as cotações ausentes
                    cotacaoAtual = qry.getInt(6);
                    for (c = cotacaoEsperada; cotacaoEsperada < cotacaoAtual; cotacaoEsperada++) {
                        cotacoes.add(cotacaoEsperada - 1, 0.0);
                    }
                    cotacoes.add(qry.getInt(6) - 1, qry.getDouble(5));
                    cotacaoEsperada++;
                    //Soma o valor em um campo para posterior divisão (cálculo da média)
                    if (qry.getDouble(5) > 0.0) {
                        sum += qry.getDouble(5);
                        number_research++;//conta uma cotação para posterior cálculo da média
//formata o valor da média   
                        if (sum > 0.0) {
                            //faz uma média arredondada a 4 casas decimais
                            currentTab.setMedia((double) (Util.truncarValor((sum / number_research) + 0.00005, 4)));
                        } else {//sem cotações: média zero
                            currentTab.setMedia(sum);
                        }
                    }
                }
            }
        }

        // Closes the last item, which the loop never closes because no later item change follows
        // it; an empty list means it had no positive quote.
        if (!cotacoes.isEmpty()) {
            for (c = cotacaoAtual; cotacaoAtual < estimativas; cotacaoAtual++) {
                cotacoes.add(cotacaoAtual, 0.0);
            }
            currentTab.setCotacoes(cotacoes);//seta as cotações a tab do item atual
            lista.add(currentTab);//e adiciona a tab ao list
        }

        // Both comparators sort in ascending order; Collections.sort is stable, so ties keep the
        // query order.
        if (ordenation == 4) {
            Collections.sort(lista, new Order_Average());//ordena por média
        } else if (ordenation == 3) {
            Collections.sort(lista, new Order_Quantity());
        }

        return lista;
    }

    private class Order_Quantity implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {

            Tabela ob1 = (Tabela) o1;
            Tabela ob2 = (Tabela) o2;

            // Equal values give 0; otherwise the comparison of unboxed values decides the order.
            if (Objects.equals(ob1.getQuantidade(), ob2.getQuantidade())) {
                return 0;
            } else if (ob1.getQuantidade() > ob2.getQuantidade()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    private class Order_Average implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {

            Tabela ob1 = (Tabela) o1;
            Tabela ob2 = (Tabela) o2;

            if (Objects.equals(ob1.getMedia(), ob2.getMedia())) {
                return 0;
            } else if (ob1.getMedia() > ob2.getMedia()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Preenche os parâmetros do relatório com os dados do órgão e do
     * processo.
     *
     * @param parametros mapa que recebe os parâmetros do relatório.
     */
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null, orgao = null, cidade = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Only the first row is read; the filter on ID_ORGAO selects the current agency.
            qry.next();

            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
            cidade = qry.getString(3);

            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);

            parametros.put("setor", "Divisão de Licitações e Compras");
            // The "data" parameter is the city followed by today's date in words, built by
            // formataData.
            parametros.put("data", formataData(cidade));
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            qry.getStatement().close();

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Formata devidamente a data para ser usada neste relatório
     *
     * @param cidade cidade do órgão a ser usada na data
     *
     * @return String contento a data em formato devido
     */
    private String formataData(String cidade) {
        // Global.getDate is split on "/" and read as day, month and year in that order.
        String aux = Global.getDate();
        String aux2[] = aux.split("/");

        // The month text is parsed as a number, so "03" and "3" both select Março; values outside
        // 1 to 12 leave the month name empty.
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

        // Produces "city,  day  de  Month  de  year" with two spaces around each word.
        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
    }

    /**
     * Retorna a fonte de dados da tabela do relatório
     *
     * @return JRDataSource descrevendo a fonte de dados da tabela do relatório
     */
    protected JRDataSource obterFonteDados() {
        // Each call runs getRelatorio again, so the item query and the sort are repeated.
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    public void exportar() {
        try {
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet();

            int r = 0;
            // Only the agency name and state are used from this row.
            String sql = "SELECT NOME, BRASAO, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            String orgao = rs.getString(1), estado = rs.getString(3);
            rs.getStatement().close();

            // Rows 0 to 5 are header lines placed in column 3, all with the bold, centered Arial
            // style.
            HSSFRow linha = sheet.createRow(r++);
            HSSFCell cell = linha.createCell(3);
            cell.setCellValue(orgao);

            HSSFCellStyle estilo = workbook.createCellStyle();
            estilo.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            HSSFFont fonte = workbook.createFont();
            fonte.setFontName("Arial");
            fonte.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            estilo.setFont(fonte);
            cell.setCellStyle(estilo);

            linha = sheet.createRow(r++);
            cell = linha.createCell(3);
            cell.setCellValue(estado);
            cell.setCellStyle(estilo);

            linha = sheet.createRow(r++);
            cell = linha.createCell(3);
            cell.setCellValue("Divisão de Licitações e Compras");
            cell.setCellStyle(estilo);

            linha = sheet.createRow(r++);
            cell = linha.createCell(3);
            cell.setCellValue("PROCESSO ADMINISTRATIVO Nº " + param_vet[0]);
            cell.setCellStyle(estilo);

            linha = sheet.createRow(r++);
            cell = linha.createCell(3);
            cell.setCellValue("MEMORIAL DESCRITIVO - PREGÃO Nº " + param_vet[2]);
            cell.setCellStyle(estilo);

            linha = sheet.createRow(r++);
            cell = linha.createCell(3);
            cell.setCellValue("ESTIMATIVAS DE PREÇOS");
            cell.setCellStyle(estilo);

            // Row 6 holds the column titles; the quote and total titles are appended only after
            // the item list proves non-empty.
            linha = sheet.createRow(r++);
            int coluna = 0;
            cell = linha.createCell(coluna++);
            cell.setCellValue("ITEM");
            cell.setCellStyle(estilo);

            cell = linha.createCell(coluna++);
            cell.setCellValue("UNIDADE");
            cell.setCellStyle(estilo);

            cell = linha.createCell(coluna++);
            cell.setCellValue("QUANTIDADE");
            cell.setCellStyle(estilo);

            cell = linha.createCell(coluna++);
            cell.setCellValue("DESCRIÇÃO DAS MERCADORIAS OU SERVIÇOS");
            cell.setCellStyle(estilo);

            // An empty list ends the export with an alert, before any file dialog, so no file is
            // written.
            List<Tabela> lst = this.getRelatorio();

            if (lst.isEmpty()) {
                Util.mensagemAlerta("Nenhum item foi localizado!");
                return;
            }

            // One title per estimate number, "1º" to "Nº", where N is estimativas from the
            // constructor.
            for (int i = 1; i <= estimativas; i++) {
                cell = linha.createCell(coluna++);
                cell.setCellValue(i + "º");
                cell.setCellStyle(estilo);
            }

            cell = linha.createCell(coluna++);
            cell.setCellValue("MÉDIA");
            cell.setCellStyle(estilo);

            cell = linha.createCell(coluna++);
            // Despite the repeated title, this column holds quantity times average, not the
            // quantity.
            cell.setCellValue("QUANTIDADE");
            cell.setCellStyle(estilo);

            HSSFCellStyle estiloCotacao = workbook.createCellStyle();
            estiloCotacao.setAlignment(HSSFCellStyle.ALIGN_RIGHT);

            HSSFCellStyle estiloItem = workbook.createCellStyle();
            estiloItem.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            fonte = workbook.createFont();
            fonte.setFontName("Arial");
            estiloItem.setFont(fonte);

            HSSFCellStyle estiloDescricao = workbook.createCellStyle();
            estiloDescricao.setAlignment(HSSFCellStyle.ALIGN_LEFT);

            for (Tabela tab : lst) {
                coluna = 0;
                linha = sheet.createRow(r++);

                // The style is switched per column group: centered Arial for item, unit and
                // quantity, left for description, right-aligned for the quotes.
                estilo = estiloItem;

                cell = linha.createCell(coluna++);
                cell.setCellValue(Util.extrairStr(tab.getId_item()));
                cell.setCellStyle(estilo);
                cell = linha.createCell(coluna++);
                cell.setCellValue(Util.extrairStr(tab.getUnidade()));
                cell.setCellStyle(estilo);

                cell = linha.createCell(coluna++);
                cell.setCellValue(tab.getQuantidade() != null
                        ? Util.extrairStr(Util.parseSqlToBrFloat(tab.getQuantidade())) : "0");
                cell.setCellStyle(estilo);

                estilo = estiloDescricao;

                cell = linha.createCell(coluna++);
                cell.setCellValue(tab.getDescricao());
                cell.setCellStyle(estilo);

                int i = 0;
                for (Double cot : tab.getCotacoes()) {
                    // Only the first estimativas quotes are written, so every row has the same
                    // number of quote columns as the header.
                    if (i < estimativas) {
                        estilo = estiloCotacao;
                        cell = linha.createCell(coluna++);
                        cell.setCellStyle(estilo);
                        // Quotes are written as formatted text with four decimals, not as numeric
                        // cells.
                        cell.setCellValue(Util.formatarDecimal("#,##0.0000", cot));
                    }
                    i++;
                }

                cell = linha.createCell(coluna++);
                cell.setCellValue(Util.formatarDecimal("#,##0.0000", tab.getMedia()));
                // estilo still holds the style of the last group assigned: the quote style when
                // quotes were written, otherwise the description style.
                cell.setCellStyle(estilo);

                cell = linha.createCell(coluna++);
                // The total is quantity times average, rounded half up to 4 places with the same
                // 0.00005 offset used for the average.
                cell.setCellValue(Util.formatarDecimal("#,##0.0000", Util.truncarValor(tab.getQuantidade() * tab.getMedia() + 0.00005, 4)));
                cell.setCellStyle(estilo);

            }

            for (int j = 0; j <= lst.size(); j++) {
                sheet.autoSizeColumn((short) j);
            }

            try {
                JFileChooser arquivo = new JFileChooser();
                // The chooser's open dialog is used to pick the target path, and ".xls" is
                // appended when the name lacks it.
                if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                    String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                    if (!cam.endsWith(".xls")) {
                        cam = cam + ".xls";
                    }

                    File f = new File(cam);
                    // A blank file is created at the chosen path before the workbook is written
                    // over it.
                    Util.criarArquivoBranco(cam);

                    FileOutputStream saida = new FileOutputStream(f);
                    workbook.write(saida);
                    saida.close();
                    Util.mensagemInformacao("Arquivo gerado com sucesso!");
                }
            } catch (FileNotFoundException ex) {
                Util.erro("Falha ao criar arquivo.", ex);
            } catch (IOException ex) {
                Util.erro("Falha ao escrever no arquivo.", ex);
            }

        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao gerar relatório.");
        }
    }

    /**
     * Classe (javaBean) que define as propriedades que serão usadas na tabela
     * deste relatório
     */
    public class Tabela {

        private Integer id_item;
        private String unidade;
        private Double quantidade;
        private String descricao;
        private List<Double> cotacoes;
        private Double media;
        private Double vl_estimado;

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

        public List<Double> getCotacoes() {
            return cotacoes;
        }

        public void setCotacoes(List<Double> cotacoes) {
            this.cotacoes = cotacoes;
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
    }
}
