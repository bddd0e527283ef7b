/*
 * Builds the parameters for a Jasper report of a bidding session's minutes, while the main data
 * source holds a single placeholder row. parametrosRelatorio first reads the organ header and the
 * caller's positional values. It then runs the proponent query and walks each item of the item
 * query through its proposal, bid-round and negotiation rows. A second pass ranks each item's
 * final bidders from the item ids and labels gathered in the first pass. Each list is wrapped in a
 * JRBeanCollectionDataSource and stored under its own parameter name, and every query runs on the
 * connection taken from Acesso at construction.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptAtaSessaoPregao extends ModeloAbstratoRelatorio{
    //Variaveis Globais
    private Acesso acesso;   
    /**
     * Taken once from acesso.getConexao() in the constructor and used for every plain JDBC
     * statement; only the failed-item check goes through acesso.newQuery instead.
     */
    private java.sql.Connection transacao;
    /**
     * sql must return proponent and representative in columns 1 and 2; sql2 must return the item
     * description in column 2, the item id in column 4 and a number in column 5; sql3 is optional,
     * an empty string skips the winner section, and its columns are read by label.
     */
    private String sql = "",sql2 = "",sql3 = "";
    /**
     * Needs at least 11 entries: indices 0 to 10 map in order onto the parameters processo through
     * obs_habilitacao.
     */
    private String [] param_vet;
    
    //Instância os Elementos
    public RptAtaSessaoPregao(Acesso acesso, String sql,String sql2,String sql3, String [] param_vet, String caminhoRelatorio){
        super(1, caminhoRelatorio);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.sql2 = sql2;
        this.sql3 = sql3;
        this.param_vet = param_vet;        
    }
        
    /**
     * Bean for the one-row main data source; only campo1 is set, with fixed text.
     */
    public class Tabela {
        private String campo1;

        public String getCampo1() {
            return campo1;
        }

        public void setCampo1(String campo1) {
            this.campo1 = campo1;
        }
    }
    
    /**
     * One row of the proponent list, which feeds both the lista_prop and lista_prop2 parameters.
     */
    public class Proponente {
        private String proponentes;
        private String representantes;

        public String getProponentes() {
            return proponentes;
        }

        public void setProponentes(String proponentes) {
            this.proponentes = proponentes;
        }

        public String getRepresentantes() {
            return representantes;
        }

        public void setRepresentantes(String representantes) {
            this.representantes = representantes;
        }
    }

    /**
     * Row bean shared by two lists: phase rows (proposals, bid rounds, negotiation) in
     * lista_lances and ranking rows in lista_classificacao; marca and direito_preferencia are set
     * only by the ranking pass, and any field left unset stays null.
     */
    public class Lances {

        
        private String empresa;
        private Double vl_unitario;
        private String hora;
        /**
         * Holds a fraction over the reference minimum, not a value multiplied by 100: a price of
         * 12 against a minimum of 10 gives 0.2.
         */
        private Double porcentagem;       
        private String situacao;
        private String fase;
        private String descricao_item;
        private String rodada;
        private String marca;
        private String direito_preferencia;

        public String getEmpresa() {
            return empresa;
        }

        public void setEmpresa(String empresa) {
            this.empresa = empresa;
        }

        public Double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(Double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public String getHora() {
            return hora;
        }

        public void setHora(String hora) {
            this.hora = hora;
        }

        public Double getPorcentagem() {
            return porcentagem;
        }

        public void setPorcentagem(Double porcentagem) {
            this.porcentagem = porcentagem;
        }

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }

        public String getFase() {
            return fase;
        }

        public void setFase(String fase) {
            this.fase = fase;
        }

        public String getDescricao_item() {
            return descricao_item;
        }

        public void setDescricao_item(String descricao_item) {
            this.descricao_item = descricao_item;
        }

        public String getRodada() {
            return rodada;
        }

        public void setRodada(String rodada) {
            this.rodada = rodada;
        }

        public String getMarca() {
            return marca;
        }

        public void setMarca(String marca) {
            this.marca = marca;
        }

        public String getDireito_preferencia() {
            return direito_preferencia;
        }

        public void setDireito_preferencia(String direito_preferencia) {
            this.direito_preferencia = direito_preferencia;
        }
    }
    
    /**
     * Row of the sql3 winner list; values are kept as the strings the query returns.
     */
    public class LancesVencedor {

        
        private String rodada;
        private String fornecedor;
        private String valor_unitario;
        private String vencedor;
        private String material_nome;
        private String descricao_fornecedor;

        public String getDescricao_fornecedor() {
            return descricao_fornecedor;
        }

        public void setDescricao_fornecedor(String descricao_fornecedor) {
            this.descricao_fornecedor = descricao_fornecedor;
        }      

        public String getMaterial_nome() {
            return material_nome;
        }

        public void setMaterial_nome(String material_nome) {
            this.material_nome = material_nome;
        }
        
        /**
         * Appends "ª" to the stored round, so "2" reads as "2ª"; a null round reads as "nullª"
         * through string concatenation.
         */
        public String getRodada() {
            return rodada + "ª";
        }

        public void setRodada(String rodada) {
            this.rodada = rodada;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getValor_unitario() {
            return valor_unitario;
        }

        public void setValor_unitario(String valor_unitario) {
            this.valor_unitario = valor_unitario;
        }

        public String getVencedor() {
            return vencedor;
        }

        public void setVencedor(String vencedor) {
            this.vencedor = vencedor;
        }
    }
    
    /**
     * A single Tabela row makes the main report print its body once, since all real content
     * arrives through parameters; any exception is rethrown unchecked.
     */
    private List getRelatorio() {
        try {
            List lista = new ArrayList();
            Tabela tab = new Tabela();
            tab.setCampo1("ITEM PARA IMPRIMIR RELATORIO");
            lista.add(tab);
            return lista;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            List lista_prop = new ArrayList();
            List lista_lances = new ArrayList();
            List lista_lances_vencedor = new ArrayList();
            List lista_classificacao = new ArrayList();

            String estado = null, orgao = null, texto_fracassado = "";
            ImageIcon brasao = new ImageIcon();
            //PEGA PARAMETROS DE EMITENTE
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
            // The organ row must exist: column reads need a current row, and JDBC reports a
            // missing one as SQLException, which the catch at the end rethrows unchecked.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
            qry.getStatement().close();
            qry.close();

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new java.util.Date());

            // Without stored image bytes the empty ImageIcon has no image, so "logo" receives
            // null.
            if (brasao_bytes != null) {
                brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("usuario_data", usuario_data);

            // Purely positional: the caller must fill param_vet in exactly this order.
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("presidente", param_vet[3]);
            parametros.put("membro1", param_vet[4]);
            parametros.put("membro2", param_vet[5]);
            parametros.put("membro3", param_vet[6]);
            parametros.put("hr_julgamento", param_vet[7]);
            parametros.put("dt_julgamento", param_vet[8]);
            parametros.put("obs_descricao", param_vet[9]);
            parametros.put("obs_habilitacao", param_vet[10]);
            parametros.put("obtanix_sala", Global.configuracao[6]);
            
            //SQL PARA ATA DE PROPOSTA
            qry = transacao.createStatement().executeQuery(this.sql);

            while (qry.next()) {
                Proponente prop = new Proponente();
                //Preenche a lista de proponentes
                prop.setProponentes(qry.getString(1));
                prop.setRepresentantes(qry.getString(2));

                lista_prop.add(prop);
            }

            qry.getStatement().close();
            qry.close();

            // A bean collection data source is consumed as it is iterated, so lista_prop and
            // lista_prop2 each get their own source over the same list; bcd1_1 is stored at the
            // end.
            JRBeanCollectionDataSource bcd1 = new JRBeanCollectionDataSource(lista_prop);
            JRBeanCollectionDataSource bcd1_1 = new JRBeanCollectionDataSource(lista_prop);
            parametros.put("lista_prop", bcd1);
            //Preenche a lista dos lances de leilão

            java.util.Vector indices_itens_processo = new java.util.Vector();
            java.util.Vector descricao_itens_processo = new java.util.Vector();
            qry = transacao.createStatement().executeQuery(sql2);

            // For each item, in the order of the outer query, proposal rows, then bid-round rows,
            // then negotiation rows are appended to lista_lances.
            while (qry.next()) {
                texto_fracassado = "";
                indices_itens_processo.add(qry.getInt(4));
                // The ranking section labels items through Util.extrairStr on column 5, while the
                // phase rows use the raw integer built on the next line.
                descricao_itens_processo.add(Util.extrairStr(qry.getInt(5)) + " - " + qry.getString(2));
                String descricao_item = qry.getInt(5) + " - " + qry.getString(2);

                sql = "select min(vl_unitario) from obtanix_cotacao where id_processo_item = " + qry.getInt(4);
                java.sql.ResultSet qry2 = transacao.createStatement().executeQuery(sql);

                // Reference price for the proposal percentages; -1.0 survives only if the
                // aggregate returns no row, and a NULL minimum reads as 0 through getDouble.
                Double preco_minimo = -1.0;
                if (qry2.next()) {
                    preco_minimo = qry2.getDouble(1);
                }
                qry2.getStatement().close();
                qry2.close();

                // Proposals are listed from highest price down, ties broken by classification
                // descending.
                sql = "select f.nome, lc.vl_unitario, lc.hora, lc.classificacao, lc.marca from obtanix_cotacao lc inner join fornecedor f on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao)"
                        + " where lc.id_processo_item = " + qry.getInt(4)
                        + " and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " order by lc.vl_unitario DESC, lc.classificacao DESC";

                qry2 = transacao.createStatement().executeQuery(sql);

                while (qry2.next()) {
                    Lances lance = new Lances();
                    lance.setEmpresa(qry2.getString(1));
                    lance.setVl_unitario(qry2.getDouble(2));
                    lance.setHora(Util.parseSqlToBrTime(qry2.getTime(3)));
                    lance.setRodada("");
                    double vl = qry2.getDouble(2);
                    // Only a positive price is compared with the item's lowest quote: with a
                    // minimum of 10, a quote of 15 gives 0.5; a price of zero or below stores 0.0.
                    if (vl > 0) {
                        lance.setPorcentagem((qry2.getDouble(2) / preco_minimo) - 1);
                    } else {
                        lance.setPorcentagem(0.0);
                    }
                    //Muda o texto para SITUAÇÃO
                    if (qry2.getObject(4) == null) {
                        lance.setSituacao("Desclassificado");
                    } else {
                        if (qry2.getInt(4) == 10000) {
                            lance.setSituacao("Desclas. Manual");
                        } else if (qry2.getInt(4) == 7000) {
                            lance.setSituacao("Não Classif. Cota Reservada");
                        } else if (qry2.getInt(4) == 5000) {
                            lance.setSituacao("Fracassado");
                        } else {
                            lance.setSituacao("Classificado");
                        }
                    }

                    lance.setFase("Fase: PROPOSTAS");
                    lance.setDescricao_item(descricao_item);
                    lista_lances.add(lance);
                }
                qry2.getStatement().close();
                qry2.close();
                //INICIO DA PARTE REFERENTE À FASE DE LANCES
                sql2 = "select f.nome, lpl.valor_unitario, lpl.hora, lpl.rodada, lpl.status from fornecedor f inner join obtanix_pregao_lance lpl on "
                        + "(lpl.id_fornecedor=f.id_fornecedor and lpl.id_orgao=f.id_orgao)"
                        + "where lpl.id_processo_item = " + qry.getInt(4) + " and lpl.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                        + " order by lpl.rodada ASC, lpl.valor_unitario DESC, lpl.id_pregao_lance ASC";

                qry2 = transacao.createStatement().executeQuery(sql2);

                // The -1 sentinels force the first row to load its round's statistics;
                // numero_lances is the count of bids in the current round.
                int numero_lances = -1;
                int rodada_atual = -1;

                int lance_atual = 1;
                while (qry2.next()) {
                    // Rows come ordered by round ascending, so a new round number means fetching
                    // that round's lowest value and bid count and restarting lance_atual at 1. The
                    // round's lowest bid then replaces preco_minimo as the reference price.
                    if (rodada_atual != qry2.getInt(4)) {
                        sql2 = "select min(valor_unitario), count(id_pregao_lance) from obtanix_pregao_lance where id_processo_item = " + qry.getInt(4)
                                + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and rodada=" + qry2.getInt(4);
                        java.sql.ResultSet qry3 = transacao.createStatement().executeQuery(sql2);
                        if (qry3.next()) {
                            preco_minimo = qry3.getDouble(1);
                            numero_lances = qry3.getInt(2);
                            lance_atual = 1;
                        }
                        qry3.getStatement().close();
                        qry3.close();
                        rodada_atual = qry2.getInt(4);
                    }
                    Lances lance = new Lances();
                    lance.setEmpresa(qry2.getString(1));
                    lance.setVl_unitario(qry2.getDouble(2));
                    lance.setHora(Util.parseSqlToBrTime(qry2.getTime(3)));
                    // No positive-price check here: with a round minimum of 8, a bid of 10 gives
                    // 0.25.
                    lance.setPorcentagem((qry2.getDouble(2) / preco_minimo) - 1);
                    lance.setRodada(qry2.getInt(4) + "º Rodada");

                    // A status-0 row reads "Declinou" unless its position equals the round's
                    // count. Rows are ordered by value descending, so the last and lowest row
                    // never gets the label: with three status-0 bids, the first two decline and
                    // the third stays blank.
                    if (qry2.getInt(5) == 0 && lance_atual != numero_lances) {
                        lance.setSituacao("Declinou");
                    } else {
                        lance.setSituacao("");
                    }
                    lance_atual++;
                    lance.setDescricao_item(descricao_item);
                    lance.setFase("Fase: " + qry2.getInt(4) + "ª Rodada de Lances");
                    lista_lances.add(lance);
                }
                qry2.getStatement().close();
                qry2.close();
                //NEGOCIACAO
                sql2 = "select f.nome, lpn.valor_unitario, lpn.hora, lpn.status, lpn.direito_preferencia from fornecedor f inner join obtanix_pregao_negociacao lpn on "
                        + "(lpn.id_fornecedor=f.id_fornecedor and lpn.id_orgao=f.id_orgao)"
                        + "where lpn.id_processo_item = " + qry.getInt(4) + " and lpn.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                        + " order by lpn.hora";

                qry2 = transacao.createStatement().executeQuery(sql2);
                while (qry2.next()) {
                    Lances lance = new Lances();
                    lance.setEmpresa(qry2.getString(1));
                    lance.setVl_unitario(qry2.getDouble(2));
                    lance.setHora(Util.parseSqlToBrTime(qry2.getTime(3)));
                    lance.setPorcentagem(0.0);
                    lance.setDescricao_item(descricao_item);
                    // A status-3 row flagged "S" gets the preference phase label; the null test
                    // comes before equals.
                    if (qry2.getInt(4) == 3 && qry2.getString(5) != null && qry2.getString(5).equals("S")) {
                        lance.setFase("Fase: Negociação - Direito Preferência");
                    } else {
                        lance.setFase("Fase: Negociação");
                    }
                    lance.setRodada("");
                    // Statuses 1, 2 and 3 get labels, any other status leaves situacao null, and
                    // status-0 rows are not added at all.
                    if (qry2.getInt(4) == 1) {
                        lance.setSituacao("Preço Inaceitável");
                    } else if (qry2.getInt(4) == 2) {
                        lance.setSituacao("Inabilitado");
                    } else if (qry2.getInt(4) == 3) {
                        lance.setSituacao("Melhor Oferta");
                    }
                    if (qry2.getInt(4) != 0) {
                        lista_lances.add(lance);
                    }
                }
                qry2.getStatement().close();
                qry2.close();
            }

            qry.getStatement().close();
            qry.close();

            JRBeanCollectionDataSource bcd2 = new JRBeanCollectionDataSource(lista_lances);
            parametros.put("lista_lances", bcd2);
            //INICIO DA PARTE REFERENTE A CLASSIFICAÇÃO FINAL DOS ITENS, ORDENADA POR VENCEDORES 
            for (int i = 0; i < indices_itens_processo.size(); i++) {

                int j = 1;
                //ORDENA PELOS VENCEDORES
                sql2 = "select F.nome, LC.valor_unitario, ma.marca, null from obtanix_pregao_lance LC inner join fornecedor F on LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "inner join obtanix_cotacao ma on LC.id_fornecedor = ma.id_fornecedor and f.id_fornecedor = ma.id_fornecedor and LC.id_processo_item = ma.id_processo_item\n"
                        + "where LC.ID_ORGAO = F.ID_ORGAO\n"
                        + "AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR\n"
                        + "and LC.ID_PROCESSO_ITEM=" + indices_itens_processo.get(i) + "\n"
                        + "AND LC.status = 0 and f.nome || lc.valor_unitario not in "
                        + "(select f.nome || lpn.valor_unitario from obtanix_pregao_negociacao lpn inner join fornecedor f on"
                        + "(lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao=f.id_orgao)"
                        + "\n WHERE lpn.id_processo_item = " + indices_itens_processo.get(i) + " "
                        + "\nAND lpn.status<>3) ORDER BY 2";

                // The trailing ORDER BY 2 sorts the whole UNION by unit value ascending, so the
                // lowest value ranks first; UNION also drops identical rows.
                sql = "select f.nome, lpn.valor_unitario, ma.marca, lpn.direito_preferencia from obtanix_pregao_negociacao lpn \n"
                        + "inner join fornecedor f on (lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao=f.id_orgao) \n"
                        + "inner join obtanix_cotacao ma on lpn.id_fornecedor = ma.id_fornecedor and lpn.id_processo_item = ma.id_processo_item \n"
                        + "WHERE lpn.id_processo_item=" + indices_itens_processo.get(i)
                        + " \nAND lpn.status=3 UNION " + sql2;
                qry = transacao.createStatement().executeQuery(sql);
                String empresa ="";
                while (qry.next()) {
                    Lances lance = new Lances();
                    // A row is skipped only when its company matches the previous row, and j
                    // counts emitted rows only: A 10, A 11, B 12 gives "1º Lugar" for A and "2º
                    // Lugar" for B.
                    if(qry.getString(1).compareTo(empresa) != 0){
                        lance.setEmpresa(qry.getString(1));
                        lance.setVl_unitario(qry.getDouble(2));
                        lance.setMarca(qry.getString(3));
                        lance.setSituacao(j++ + "º Lugar");
                        lance.setDescricao_item((String) descricao_itens_processo.get(i));
                        // Only the negotiation branch can supply "S" here, since the bid branch
                        // selects null in this column.
                        lance.setDireito_preferencia(qry.getString(4) != null && qry.getString(4).equals("S") ? "Direito de Preferência" : "");

                        lista_classificacao.add(lance);
                        empresa = lance.getEmpresa();
                    }
                }

                //verifica se o item foi fracassado e o coloca na lista
                String sql_fracassado = " select f.nome, lc.vl_unitario, lc.hora, lc.classificacao from "
                        + " obtanix_cotacao lc inner join fornecedor f on "
                        + " (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao) "
                        + " where lc.id_processo_item = " + indices_itens_processo.get(i)
                        + " and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and classificacao <> 10000";
                EddyDataSource.Query qry_fracassado = acesso.newQuery(sql_fracassado);
                if (!qry_fracassado.next()) {
                    Lances lance = new Lances();
                    lance.setEmpresa("ITEM FRACASSADO");
                    lance.setDescricao_item((String) descricao_itens_processo.get(i));
                    lista_classificacao.add(lance);
                }
                // Closes this item's ranking query; qry is reassigned on the next pass.
                qry.getStatement().close();
                qry.close();
            }
            JRBeanCollectionDataSource bcd4 = new JRBeanCollectionDataSource(lista_classificacao);
            parametros.put("lista_classificacao", bcd4);

            parametros.put("lista_prop2", bcd1_1);
            //RESULTADO DA SESSÃO DE PREGÃO POR ITEM
            if (!sql3.equals("")) {
                qry = transacao.createStatement().executeQuery(sql3);
                while (qry.next()) {
                    LancesVencedor vencedor = new LancesVencedor();
                    vencedor.setRodada(qry.getString("rodada"));
                    // Both names are trimmed, so these columns must not be null.
                    vencedor.setMaterial_nome(qry.getString("material_nome").trim());
                    vencedor.setDescricao_fornecedor(qry.getString("fornecedor_nome").trim());
                    vencedor.setValor_unitario(
                            qry.getString("valor_unitario")
                    );
                    lista_lances_vencedor.add(vencedor);
                }
                // Prints sql3 and the list's toString output to standard output.
                System.out.println("SQL3: "+ sql3 + "\n" + lista_lances_vencedor);
                qry.getStatement().close();
                qry.close();
            }
            JRBeanCollectionDataSource bcd3 = new JRBeanCollectionDataSource(lista_lances_vencedor);
            parametros.put("lista_lances_vencedor", bcd3);
        } catch (java.sql.SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
        // Builds a fresh source over a fresh one-row list on each call.
        return new JRBeanCollectionDataSource(getRelatorio());
    }
}
