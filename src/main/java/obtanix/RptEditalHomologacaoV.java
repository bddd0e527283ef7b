/*
 * Builds the parameters and data sources for a homologation report of one procurement process, on
 * top of ModeloAbstratoRelatorio. obterFonteDados gives the main report a single empty Tabela row.
 * parametrosRelatorio fills the parameter map: organ header data, three sub-report sources
 * (winners, deserted items, failed items), signature rows, wording chosen by signer count, and two
 * formatted dates. Every query runs on the connection taken from Acesso in the constructor.
 * Queries are filtered by process, modality, exercise and organ, taken from param_vet and Global.
 * Failed items are found by combining several per-item checks, each of which queries the database
 * again.
 */
package obtanix;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptEditalHomologacaoV extends ModeloAbstratoRelatorio {

    /**
     * Fetched once from acesso in the constructor; every method here creates its statements on
     * this same connection.
     */
    private Connection transacao;
    private String sql = "";
    /**
     * Read by position: 0 process, 1 modality label, 2 process id with a slash, 3 object, 5 the
     * day/month/year date behind dataAtual, 6 the numeric modality id. The constructor needs at
     * least indexes 2 and 6.
     */
    private String[] param_vet;
    private Acesso acesso;
    private String tipoObtanix;
    private String sql2;
    private boolean modeloIV;
    /**
     * Each entry is split at its first "(": the name is the text before it, and the role is the
     * text after it minus the last two characters. Every entry must contain "(", or substring
     * throws.
     */
    private List<String> assinaturas;
    /**
     * Parsed from param_vet[6]. The value 7, together with Global.utilizarPregaoPresencial,
     * switches recuperarVencedores to the negotiation query.
     */
    private Integer idModalidade;
    /**
     * param_vet[2] with every "/" removed, so "12/34" becomes "1234". This slash-free form is what
     * the item and quote queries compare against.
     */
    private String idProcesso;
    private String portaria;
    /**
     * Split on "/" by formataData, which expects day, month and year in that order.
     */
    private String dtPortaria;
    private boolean isContrato;

    public RptEditalHomologacaoV(Acesso acesso, String sql, String[] param_vet, String caminho, String tipoObtanix,
            String aux, boolean modeloIV, List<String> assinaturas, String numPortaria, String dtPortaria, boolean isContrato) {
        // param_vet[6] is parsed right here, so a non-numeric or missing value fails construction
        // with an exception before any report work starts.
        super(1, caminho);
        this.acesso = acesso;
        transacao = acesso.getConexao();
        this.sql = sql;
        this.param_vet = param_vet;
        this.tipoObtanix = tipoObtanix;
        sql2 = aux;
        this.modeloIV = modeloIV;
        this.assinaturas = assinaturas;
        idModalidade = Integer.valueOf(param_vet[6]);
        idProcesso = param_vet[2].replace("/", "");
        this.portaria = numPortaria;
        this.dtPortaria = dtPortaria;
        this.isContrato = isContrato;
    }

    /**
     * Returns a list with exactly one empty Tabela, because the list is always empty when checked.
     * The main data source therefore has one row, and everything printed comes from the parameter
     * map.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        if (lista.isEmpty()) {
            lista.add(new Tabela());

        }
        return lista;
    }

    /**
     * True when the negotiation table holds at least one row for this item in the current organ.
     * On any error it shows a message, prints the trace and returns false.
     */
    private boolean itemTeveNegociacao(int id_processo_item) {
        try {
            String sql = "SELECT 1 \n"
                    + "FROM OBTANIX_PREGAO_NEGOCIACAO \n"
                    + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            return qry.next();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar status do item");
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null;
            String orgao = null;
            String cidade = null;
            ImageIcon brasao = new ImageIcon();

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // The result of next() is not checked. If the organ has no row, the following
            // getString throws SQLException, which ends up wrapped in the RuntimeException below.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            // With no crest bytes the ImageIcon keeps no image, so the "logo" parameter is null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            // These four parameters copy param_vet positions 0 to 3 unchanged; position 2 keeps
            // its slash here, unlike idProcesso.
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("objeto", param_vet[3]);
            parametros.put("portaria", this.portaria);

            // The three lists are loaded eagerly, one after another. Each loader logs or reports
            // its own errors and returns whatever it had collected, so a failing query gives an
            // empty or short sub-report instead of stopping the report.
            JRBeanCollectionDataSource vencedores = new JRBeanCollectionDataSource(recuperarVencedores());

            JRBeanCollectionDataSource itensDesertos = new JRBeanCollectionDataSource(recuperarItensDesertos());
            JRBeanCollectionDataSource Itensfracassados = new JRBeanCollectionDataSource(recuperarItensFracassados());
            parametros.put("vencedores", vencedores);
            parametros.put("fracassados", Itensfracassados);
            parametros.put("desertos", itensDesertos);

            List<Tabela> ass = new ArrayList<Tabela>();
            String servidor, servidor2, servidor3;
            String cargo, cargo2, cargo3;
            String comissao = "";
            Tabela tab;
            // cada linha de assinatura agrupa ate tres servidores no formato "Nome (Cargo)"
            for (int i = 0; i < this.assinaturas.size(); i += 3) {
                tab = new Tabela();

                // For "Ana (Chefe) " the name is "Ana " (trailing space kept) and the role is the
                // text from index 5 to length-2 = 10, giving "Chefe".
                servidor = this.assinaturas.get(i).substring(0, this.assinaturas.get(i).indexOf("("));
                cargo = this.assinaturas.get(i).substring(this.assinaturas.get(i).indexOf("(") + 1, this.assinaturas.get(i).length() - 2);

                servidor2 = null;
                cargo2 = null;
                servidor3 = null;
                cargo3 = null;
                if (i + 1 < this.assinaturas.size()) {
                    servidor2 = this.assinaturas.get(i + 1).substring(0, this.assinaturas.get(i + 1).indexOf("("));
                    cargo2 = this.assinaturas.get(i + 1).substring(this.assinaturas.get(i + 1).indexOf("(") + 1, this.assinaturas.get(i + 1).length() - 2);
                }
                if (i + 2 < this.assinaturas.size()) {

                    servidor3 = this.assinaturas.get(i + 2).substring(0, this.assinaturas.get(i + 2).indexOf("("));
                    cargo3 = this.assinaturas.get(i + 2).substring(this.assinaturas.get(i + 2).indexOf("(") + 1, this.assinaturas.get(i + 2).length() - 2);
                }
                tab.setNome(servidor);
                tab.setCargo(cargo);
                tab.setNome2(servidor2);
                tab.setCargo2(cargo2);
                tab.setNome3(servidor3);
                tab.setCargo3(cargo3);

                // Every signer is appended as " Name - Role,", so the text always ends with a
                // comma. Two signers give " Ana  - Chefe, Rui  - Vogal,", with the double space
                // coming from the name's trailing space.
                comissao += " " + servidor + " - " + cargo + ",";
                if (servidor2 != null) {
                    comissao += " " + servidor2 + " - " + cargo2 + ",";
                }
                if (servidor3 != null) {
                    comissao += " " + servidor3 + " - " + cargo3 + ",";
                }
                ass.add(tab);
                super.incrementarProgresso();
            }
            // More than one signature selects the plural wording. Zero or one selects the
            // singular; with zero the loop never runs and the signature list stays empty.
            if (this.assinaturas.size() > 1) {
                parametros.put("plural", "E nós");
                parametros.put("homologam", "HOMOLOGAM");
            } else {
                parametros.put("plural", "E eu");
                parametros.put("homologam", "HOMOLOGO");
            }

            // isContrato only changes which document term the report text uses.
            if (isContrato) {
                parametros.put("contrato_ata", "contrato");
            } else {
                parametros.put("contrato_ata", "ata de registro de preços");
            }
            JRBeanCollectionDataSource bcd1 = new JRBeanCollectionDataSource(ass);
            // Same threshold as the plural wording: a single signer gets the one-name sub-report,
            // and two or more get the multi-column one.
            if (this.assinaturas.size() > 1) {
                parametros.put("subrelatorio_assinatura", "servidores_assinaturas.jasper");
            } else {
                parametros.put("subrelatorio_assinatura", "servidores_assinaturas_unica.jasper");
            }

            parametros.put("assinaturas_servidores", bcd1);

            parametros.put("comissao", comissao);

            // Role and name texts are read by fixed position from Global.configuracao, so these
            // indexes must match how that array is filled.
            parametros.put("cargo", Global.configuracao[7]);
            parametros.put("cargo_secretario", Global.configuracao[10]);
            parametros.put("secretario", Global.configuracao[11]);
            // Any failure while formatting (null date, too few parts, non-numeric month) is
            // caught, and the parameter becomes an empty string instead of aborting.
            try {
                parametros.put("dataAtual", formataDataAtual(cidade));
            } catch (Exception e) {
                parametros.put("dataAtual", "");
            }
            try {
                parametros.put("data", formataData());
            } catch (Exception e) {
                parametros.put("data", "");
            }

            parametros.put("prefeito", Global.configuracao[3]);

            // Closes only the organ header statement; the helper methods run their own statements.
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Turns dtPortaria into words. The day and year parts are kept as text, and only the middle
     * part goes through the month table. A month part of "3" gives "Março". A month outside 1 to
     * 12 leaves the month name empty.
     */
    private String formataData() {
        String aux = this.dtPortaria;
        String[] aux2 = aux.split("/");
        // Parsing the month as a number accepts "03" or "3". Non-numeric text throws here, and the
        // caller catches it.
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

        // Two spaces are put on each side of "de". Missing day or year parts throw
        // ArrayIndexOutOfBoundsException, which parametrosRelatorio catches.
        return aux2[0] + "  de  " + mes + "  de  " + aux2[2];
    }

    /**
     * Same month conversion as formataData, but it reads param_vet[5] and puts the city and a
     * comma in front. A null city prints as the text "null".
     */
    private String formataDataAtual(String cidade) {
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

        // The output is "City,  day  de  Month  de  year", with the same double spacing as
        // formataData.
        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
    }

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Bean for one line of the signature sub-report. JRBeanCollectionDataSource reads it through
     * its getters, so the field names must match the sub-report fields nome, cargo, nome2, cargo2,
     * nome3 and cargo3.
     */
    public class Tabela {

        private String nome;
        private String cargo;

        private String nome2;
        private String cargo2;

        private String nome3;
        private String cargo3;

        public Tabela() {

        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getCargo() {
            return cargo;
        }

        public void setCargo(String cargo) {
            this.cargo = cargo;
        }

        public String getNome2() {
            return nome2;
        }

        public void setNome2(String nome2) {
            this.nome2 = nome2;
        }

        public String getCargo2() {
            return cargo2;
        }

        public void setCargo2(String cargo2) {
            this.cargo2 = cargo2;
        }

        public String getNome3() {
            return nome3;
        }

        public void setNome3(String nome3) {
            this.nome3 = nome3;
        }

        public String getCargo3() {
            return cargo3;
        }

        public void setCargo3(String cargo3) {
            this.cargo3 = cargo3;
        }

    }

    /**
     * One winning line, filled by recuperarVencedores. The description may contain
     * newline-separated subitems, and cota holds a percentage text such as "75%".
     */
    public class Vencedor {

        private String nome;
        private String descricao;
        private Double valorUnidade;
        private Double valorTotal;
        private Double totalGeral;
        private String cota;
        private String marca;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getValorUnidade() {
            return valorUnidade;
        }

        public void setValorUnidade(Double valorUnidade) {
            this.valorUnidade = valorUnidade;
        }

        public Double getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(Double valorTotal) {
            this.valorTotal = valorTotal;
        }

        public Double getTotalGeral() {
            return totalGeral;
        }

        public void setTotalGeral(Double totalGeral) {
            this.totalGeral = totalGeral;
        }

        public String getCota() {
            return cota;
        }

        public void setCota(String cota) {
            this.cota = cota;
        }

        public String getMarca() {
            return marca;
        }

        public void setMarca(String marca) {
            this.marca = marca;
        }

    }

    /**
     * One failed item, with its quantity and a description built with the same subitem numbering
     * as the winners.
     */
    public class Fracassado {

        private String descricao;
        private Double quantidade;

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

    }

    /**
     * One deserted item, described exactly like a failed item.
     */
    public class Deserto {

        private Double quantidade;
        private String descricao;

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

    }

    /**
     * Runs up to three checks in order. First, a quote of this process with classification 5000
     * and winner flag 0, matched with an unreversed failed-quote record for the item, returns true
     * at once. Next, the item's distinct classifications are read. Last, the answer comes from
     * itemTemLances. An error in either of the first two checks shows a message and moves on to
     * the next check.
     */
    private boolean isItemFracassado(int idProcessoItem) {
        String sql = ""
                + "SELECT 1 FROM OBTANIX_COTACAO C \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n"
                + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "        AND I.ID_MODALIDADE = C.ID_MODALIDADE \n"
                + "    INNER JOIN OBTANIX_COTACAO_FRACASSADO F ON F.ID_PROCESSO_ITEM  = I.ID_PROCESSO_ITEM \n"
                + "        AND ESTORNADO <> 'S' \n"
                + "WHERE C.ID_PROCESSO = " + Util.quotarStr(Util.desmascarar("####/####", param_vet[2])) + "\n"
                + "    AND F.ID_PROCESSO_ITEM = " + idProcessoItem + "\n"
                + "    AND C.CLASSIFICACAO = 5000 \n"
                + "    AND C.VENCEDOR  = 0 \n";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                return true;
            }
            // Reached only when the first query found no row; the true branch returns before this
            // close.
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }

        // This query filters only by item and organ, not by process or exercise.
        sql = "SELECT DISTINCT ID_PROCESSO_ITEM, CLASSIFICACAO \n"
                + "FROM OBTANIX_COTACAO \n"
                + "WHERE ID_PROCESSO_ITEM = " + idProcessoItem + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // o item so e fracassado se todas as cotacoes tiverem classificacao 5000
        try {
            int count_item = 0;
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                count_item++;
                // Any classification other than 5000 ends the check as not failed. For
                // classifications {5000, 200} the item is rejected on the second row.
                if (rs.getInt("CLASSIFICACAO") != 5000) {
                    return false;
                }
            }
            rs.close();
            // An item with no quotes at all is not failed here, even though every classification
            // found, of which there are none, is 5000.
            if (count_item == 0) {
                return false;
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }

        // When all quotes are 5000, the item counts as failed only if bid rows exist, or if the
        // bid lookup itself errors, since that helper then returns true.
        return itemTemLances(idProcessoItem);

    }

    /**
     * True only when the item row for this organ and exercise has PREGAO_STATUS 1 and
     * PREGAO_NEGOCIADO "N". A null PREGAO_NEGOCIADO throws inside the try, which shows an error
     * and returns false.
     */
    private boolean isItemFracassadoNegociacao(int id_processo_item) {
        try {
            String sql = "SELECT PREGAO_STATUS, PREGAO_NEGOCIADO \n"
                    + "FROM OBTANIX_PROCESSO_ITEM \n"
                    + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    AND ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next() && qry.getInt("PREGAO_STATUS") == 1 && qry.getString("PREGAO_NEGOCIADO").equals("N")) {
                return true;
            }
            qry.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar status do item");
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one UNION query from two parts. The first part depends on the modality: negotiation
     * rows with status 3 when idModalidade is 7 and the global flag is on, otherwise quotes with
     * vencedor 2. The second part adds bid rows with status 400. Each result row becomes a
     * Vencedor.
     */
    private List<Vencedor> recuperarVencedores() {
        List<Vencedor> vencedores = new ArrayList();
        try {
            String sqlVencedor = "";
            if (idModalidade == 7 && Global.utilizarPregaoPresencial) {
                sqlVencedor = "select lpi.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, \n"
                        + "lpn.valor_unitario, lpi.ordem, lc.classificacao, lc.marca \n"
                        + ", lpi.id_material,lpi.cota,lpi.id_processo_item\n"
                        + "from obtanix_pregao_negociacao lpn\n"
                        + "inner join obtanix_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n"
                        + "inner join fornecedor f on lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao\n"
                        + "inner join obtanix_cotacao lc on (lc.id_processo_item = lpi.id_processo_item and lc.id_fornecedor = lpn.id_fornecedor and lc.id_orgao = lpn.id_orgao)\n"
                        + "where lpi.id_processo = " + Util.quotarStr(idProcesso) + "\n"
                        + "and lpi.id_modalidade = " + idModalidade + "\n"
                        + "and lpi.id_exercicio = " + Global.exercicio + "\n"
                        + "and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and lpn.status = 3 ";
            } else {
                sqlVencedor = "select lpi.quantidade, lpi.descricao, f.nome, lc.id_fornecedor, \n"
                        + "lc.vl_unitario as valor_unitario, lpi.ordem, lc.classificacao , lc.marca\n"
                        + ", lpi.id_material, lc.fabricante,lpi.cota,lpi.id_processo_item\n"
                        + "from obtanix_cotacao lc \n"
                        + "inner join obtanix_processo_item lpi on \n"
                        + "lc.id_processo_item = lpi.id_processo_item inner join fornecedor f on \n"
                        + "(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao = f.id_orgao)\n"
                        + "where lc.id_processo = " + Util.quotarStr(idProcesso) + "\n"
                        + "and lc.id_modalidade = " + idModalidade + "\n"
                        + "and lc.id_exercicio = " + Global.exercicio + "\n"
                        + "and lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and vencedor = 2 ";
            }

            // The ternary keeps the column count of both UNION halves equal. Without fabricante
            // each side has 11 columns; with it each side has 12. Adding a column to one half
            // means adding it to the other.
            sqlVencedor += "UNION\n"
                    + "SELECT lpi.quantidade, lpi.descricao, f.nome, f.id_fornecedor, lpl.valor_unitario, lpi.ordem, lc.classificacao , lc.marca ,lpi.id_material\n"
                    + ((idModalidade == 7 && Global.utilizarPregaoPresencial) ? ",lpi.cota,lpi.id_processo_item " : ", lc.fabricante,lpi.cota,lpi.id_processo_item ")
                    + "FROM obtanix_pregao_lance lpl\n"
                    + "\tinner join obtanix_processo_item lpi on lpl.id_processo_item = lpi.id_processo_item\n"
                    + "\t\tAND lpi.ID_ORGAO = lpl.ID_ORGAO \n"
                    + "\tinner join fornecedor f on lpl.id_fornecedor = f.id_fornecedor \n"
                    + "\t\tand lpl.id_orgao = f.id_orgao\n"
                    + "\tINNER JOIN obtanix_cotacao lc on (lc.id_processo_item = lpi.id_processo_item \n"
                    + "\t\tand lc.id_fornecedor = lpl.id_fornecedor \n"
                    + "\t\tand lc.id_orgao = lpl.id_orgao) \t\t\n"
                    + "where lpi.id_processo = " + Util.quotarStr(idProcesso) + "\n"
                    + "\tand lpi.id_modalidade = " + idModalidade + "\n"
                    + "\tand lpi.id_exercicio = " + Global.exercicio + "\n"
                    + "\tand lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                    + "\tand lpl.status = 400 \n";

            // The ordinals sort by column 3 (supplier name) and then column 6 (item order).
            ResultSet qry2 = transacao.createStatement().executeQuery(sqlVencedor + " order by 3, 6");

            while (qry2.next()) {
                Vencedor vencedor = new Vencedor();
                // Lot rows of the item become numbered subitems, so the description reads "ORDER -
                // DESCRIPTION" followed by lines "SUBITEM 1 - ...", "SUBITEM 2 - ...", ordered by
                // lot description.
                String sql_lote = "select ll.descricao from obtanix_processo_lote ll\n"
                        + "where ll.id_processo_item =" + qry2.getString("ID_PROCESSO_ITEM") + "\n"
                        + "order by ll.descricao";

                ResultSet qry_lote = transacao.createStatement().executeQuery(sql_lote);
                int i = 0;
                String vencedor_string = "" + qry2.getString("ORDEM") + " - " + qry2.getString("DESCRICAO");
                while (qry_lote.next()) {
                    i++;
                    vencedor_string += "\nSUBITEM " + i + " - " + qry_lote.getString("descricao");
                }
                vencedor.setDescricao(vencedor_string);
                vencedor.setNome(qry2.getString("NOME"));
                vencedor.setValorUnidade(qry2.getDouble("VALOR_UNITARIO"));
                // Total is unit price times quantity, so 2.5 × 4 gives 10.0. JDBC getDouble
                // returns 0 for SQL NULL, so a missing price or quantity yields 0.
                vencedor.setValorTotal(qry2.getDouble("VALOR_UNITARIO") * qry2.getDouble("QUANTIDADE"));
                vencedor.setMarca(qry2.getString("MARCA"));

                // For a split item (COTA 1), another item of the same process with the same
                // description and a different order is searched. The lower order gets "75%" and
                // the other "25%"; orders 3 and 8 give 75% to item 3 and 25% to item 8. With no
                // match, or for any non-split item, the share is "100%".
                if (qry2.getInt("COTA") == 1) {
                    String sql_cota = "SELECT lpi.quantidade, lpi.descricao, lpi.ordem FROM obtanix_processo_item lpi\n"
                            + "where lpi.id_processo = " + Util.quotarStr(idProcesso) + "\n"
                            + " and lpi.id_modalidade = " + idModalidade + "\n"
                            + " and lpi.id_exercicio = " + Global.exercicio + "\n"
                            + " and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                            + " and lpi.descricao = " + Util.quotarStr(qry2.getString("DESCRICAO"))
                            + " and lpi.ordem <> " + qry2.getString("ORDEM");
                    ResultSet qryCota = transacao.createStatement().executeQuery(sql_cota);

                    if (qryCota.next()) {

                        // Only the first matching row is compared, so with several
                        // same-description items the result depends on which one the database
                        // returns first.
                        if (qry2.getDouble("ORDEM") < qryCota.getDouble("ORDEM")) {
                            vencedor.setCota("75%");
                        } else {
                            vencedor.setCota("25%");
                        }
                    } else {
                        vencedor.setCota("100%");

                    }
                } else {
                    vencedor.setCota("100%");
                }

                vencedores.add(vencedor);
            }

        } catch (Exception e) {
            // Any exception is logged as SEVERE, and the winners already added are still returned.
            Logger.getLogger(RptEditalHomologacaoV.class.getName()).log(Level.SEVERE, null, e);
        }
        return vencedores;
    }

    /**
     * An item is deserted when no quote of this process has a unit price that is both non-null and
     * nonzero. An item quoted only at 0 is therefore listed as deserted.
     */
    private List<Deserto> recuperarItensDesertos() {
        List<Deserto> desertos = new ArrayList<Deserto>();
        try {
            //itens deserto
            String sql_itens = "select lpi.quantidade, lpi.descricao, lpi.ordem, lpi.id_material,lpi.id_processo_item \n"
                    + "from obtanix_processo_item lpi where \n"
                    + "lpi.id_processo_item not in (select id_processo_item from obtanix_cotacao lc \n"
                    + "where id_processo = " + Util.quotarStr(idProcesso) + "\n"
                    + "and vl_unitario IS NOT NULL \n"
                    + "and vl_unitario<>0)\n"
                    + "and ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                    + "and ID_MODALIDADE = " + Integer.valueOf(param_vet[6]) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql_itens);

            while (qry.next()) {
                Deserto deserto = new Deserto();
                deserto.setQuantidade(qry.getDouble("QUANTIDADE"));
                String sql_lote = "select ll.descricao from obtanix_processo_lote ll\n"
                        + "where ll.id_processo_item =" + qry.getString("ID_PROCESSO_ITEM") + "\n"
                        + "order by ll.descricao";

                // Subitem numbering matches recuperarVencedores, so deserted, failed and winning
                // descriptions share one format.
                ResultSet qry_lote = transacao.createStatement().executeQuery(sql_lote);
                int i = 0;
                String vencedor_string = "" + qry.getString("ORDEM") + " - " + qry.getString("DESCRICAO");
                while (qry_lote.next()) {
                    i++;
                    vencedor_string += "\nSUBITEM " + i + " - " + qry_lote.getString("descricao");
                }
                deserto.setDescricao(vencedor_string);
                desertos.add(deserto);
            }
        } catch (SQLException ex) {
            Logger.getLogger(RptEditalHomologacaoV.class.getName()).log(Level.SEVERE, null, ex);
        }
        return desertos;
    }

    /**
     * Loads every item of the process and keeps the ones that pass the failure test. Each item can
     * run several further queries through the helper checks, plus its lot query.
     */
    private List<Fracassado> recuperarItensFracassados() {
        List<Fracassado> fracassados = new ArrayList<Fracassado>();
        try {
            //itens fracassado
            String sql_itens = "SELECT LPI.ORDEM, LPI.ID_PROCESSO_ITEM, LPI.QUANTIDADE, LPI.DESCRICAO \n"
                    + "FROM OBTANIX_PROCESSO_ITEM LPI \n"
                    + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                    + "    AND LPI.ID_MODALIDADE = " + Integer.valueOf(param_vet[6]) + "\n"
                    + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql_itens);

            while (qry.next()) {
                // && binds tighter than ||. An item is listed when it failed in the quote-based
                // check and had no negotiation, or when its own status fields mark it as failed
                // after negotiation.
                if (isItemFracassado(qry.getInt("ID_PROCESSO_ITEM")) && !itemTeveNegociacao(qry.getInt("ID_PROCESSO_ITEM"))
                        || isItemFracassadoNegociacao(qry.getInt("ID_PROCESSO_ITEM"))) {
                    Fracassado fracassado = new Fracassado();
                    fracassado.setQuantidade(qry.getDouble("QUANTIDADE"));
                    String sql_lote = "select ll.descricao from obtanix_processo_lote ll\n"
                            + "where ll.id_processo_item =" + qry.getString("ID_PROCESSO_ITEM") + "\n"
                            + "order by ll.descricao";

                    ResultSet qry_lote = transacao.createStatement().executeQuery(sql_lote);
                    int i = 0;
                    String vencedor_string = "" + qry.getString("ORDEM") + " - " + qry.getString("DESCRICAO");
                    while (qry_lote.next()) {
                        i++;
                        vencedor_string += "\nSUBITEM " + i + " - " + qry_lote.getString("descricao");
                    }
                    fracassado.setDescricao(vencedor_string);
                    fracassados.add(fracassado);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(RptEditalHomologacaoV.class.getName()).log(Level.SEVERE, null, ex);
        }
        return fracassados;
    }

    /**
     * True when at least one bid row exists for the item in the current organ. On error it shows a
     * message and returns true, so isItemFracassado then treats an all-5000 item as failed.
     */
    private boolean itemTemLances(int id_processo_item) {
        try {
            String sql = "SELECT 1 \n"
                    + "FROM OBTANIX_PREGAO_LANCE \n"
                    + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            return qry.next();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar se os itens do processo tem lances");
            ex.printStackTrace();
        }
        return true;
    }

}
