/*
 * Produces a contracts extract report through ModeloAbstratoRelatorio. It also writes a plain-text
 * extract of the same contracts to a folder. parametrosRelatorio fills the header parameters and
 * stores the organ name in the orgao field. obterFonteDados runs getRelatorio, which builds the
 * beans and, for each contract, a second query for its bidders, then writes the text file. Because
 * the text's "Contratante" line reads orgao, parametrosRelatorio has to run before
 * obterFonteDados, or that line says null. Progress goes to the base class through
 * setQuantidadeRegistro and incrementarProgresso.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Rotina para emissão de relatório de Contratos
 */
public class RptContratoExtrato extends ModeloAbstratoRelatorio {

    /**
     * A plain JDBC connection used for the header query and for the bidder query of each contract,
     * alongside the Acesso queries.
     */
    private Connection transacao;
    private String sql = "";
    private String titulo = "Contratos";
    private String periodo;
    /**
     * An empty string turns off the text file. Otherwise getRelatorio adds a separator to this
     * field before the file name.
     */
    private String path;
    /**
     * True writes contratos.rtf and false writes contratos.txt. The content is the same plain text
     * in both cases.
     */
    private boolean extensao;
    private Acesso acesso;

    /**
     * Construtor da classe
     *
     * @param acesso objeto para acessar o banco de dados
     * @param sql sql a ser executado para obter dados do relatório
     * @param periodo período exibido no relatório
     * @param path pasta onde o arquivo de extrato é gravado (vazio para não gravar)
     * @param extensao true grava contratos.rtf, false grava contratos.txt
     */
    public RptContratoExtrato(Acesso acesso, String sql, String periodo, String path, boolean extensao) {
        // Hands the compiled report resource to the base class.
        super(1, "/rpt/contratos_extrato.jasper");
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.periodo = periodo;
        this.path = path;
        this.extensao = extensao;
    }

    /**
     * Builds the bean list and the text extract in one pass. Columns read: 1 contract, 2 start
     * date, 3 end date, 4 supplier, 5 parent contract (empty means none), 6 modality number, 7
     * process, 8 value, 9 modality name, 10 modality id, 11 object, 12 signing date.
     */
    private List getRelatorio() {
        try {
            List lista = new ArrayList();
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The total is set before the loop so that one increment per row brings the progress
            // to that total.
            super.setQuantidadeRegistro(qry.getRowCount());
            String auxTxtFile = "";
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setId_contrato(Util.mascarar("####/####", qry.getString(1)));
                // Para arquivo .txt
                auxTxtFile += "Contrato N.º: " + tab.getId_contrato() + '\n';
                // A non-empty column 5 marks an amendment, and only then is the "Aditivo" line
                // written. A null here would throw on equals.
                if (!qry.getString(5).equals("")) {
                    tab.setId_contrato_pai(Util.mascarar("####/####", qry.getString(5)));
                    auxTxtFile += "Aditivo ao Contrato: " + tab.getId_contrato_pai() + '\n';
                } else {
                    // Stores the text "null", not a Java null, so the report gets a non-null
                    // string.
                    tab.setId_contrato_pai("null");
                }
                tab.setId_modalidade(Util.mascarar("####/####", qry.getString(6)));
                // Edital and Processo share one text line, set apart by spaces.
                auxTxtFile += "Edital: " + tab.getId_modalidade() + "                    ";
                tab.setId_processo(qry.getString(7));
                auxTxtFile += "Processo: " + tab.getId_processo() + '\n';
                tab.setFornecedor(qry.getString(4));
                // Uses the orgao field set by parametrosRelatorio.
                auxTxtFile += "Contratante: " + orgao + '\n';
                auxTxtFile += "Contratada: " + tab.getFornecedor() + '\n';
                // The formatted string is what gets shown. valor_double keeps the raw number for
                // any numeric use in the report.
                tab.setValor(Util.formatarDecimal("#,##0.00", qry.getObject(8)));
                auxTxtFile += "Valor: " + tab.getValor() + '\n';
                tab.setValor_double(qry.getDouble(8));
                // Vigência do contrato em meses de 30 dias
                Date d = qry.getDate(2);
                Date d1 = qry.getDate(3);
                // The term is the gap in milliseconds divided by 30 days, truncated. A 181-day
                // term gives 181 × 86400000 / 2592000000 = 6.03, so "6 meses", and a 29-day term
                // gives "0 meses". A null date throws here.
                Long lg = d1.getTime() - d.getTime();
                // 30 × 24 × 60 × 60 × 1000 = 2592000000 ms, one 30-day month.
                Long aux_month = new Long("2592000000");
                Long aux = lg / aux_month;
                int months = aux.intValue();
                tab.setVigencia(months + " meses");
                auxTxtFile += "Vigência: " + tab.getVigencia() + '\n';
                // Assinatura
                if (!qry.getString(12).equals("")) {
                    tab.setAssinatura(Util.parseSqlToBrDate(qry.getString(12)));
                    auxTxtFile += "Assinatura: " + tab.getAssinatura() + '\n';
                } else {
                    tab.setAssinatura("");
                    auxTxtFile += "Assinatura: \n";
                }
                tab.setModalidade(qry.getString(9));
                auxTxtFile += "Modalidade: " + tab.getModalidade() + '\n';
                tab.setObjeto(qry.getString(11));
                auxTxtFile += "Objeto: " + tab.getObjeto() + '\n';
                // Pega fornecedores
                String sql2 = " select distinct(f.nome) from obtanix_cotacao lc inner join fornecedor  f on (lc.id_fornecedor=f.id_fornecedor and lc.id_orgao=f.id_orgao)  where lc.id_processo=" + Util.quotarStr(qry.getString(6)) + " and lc.id_modalidade=" + qry.getInt(10) + " and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and lc.id_exercicio=" + Global.exercicio;
                ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
                String aux_prop = "";
                String aux_prop_txt = "";

                while (qry2.next()) {
                    // Each name ends with a newline and padding so that the next name lines up
                    // under the first. The text version uses 13 spaces, the length of
                    // "Proponentes: ".
                    aux_prop += qry2.getString(1) + '\n' + "                      ";
                    // Para o arquivo de extrato
                    aux_prop_txt += qry2.getString(1) + '\n' + "             ";
                }
                // The statement is closed inside the loop so that one is not left open per
                // contract.
                qry2.getStatement().close();
                qry2.close();
                tab.setProponentes(aux_prop);
                // Two newlines set each contract's entry apart in the text file.
                auxTxtFile += "Proponentes: " + aux_prop_txt + '\n' + '\n';
                lista.add(tab);
                super.incrementarProgresso();
            }
            try {
                // The separator depends on the first character of the path. "/dados" becomes
                // "/dados/contratos.txt", and "C:\dados" becomes "C:\dados\contratos.txt". The
                // field itself is changed, so each call adds one more separator.
                if (!path.equals("")) {
                    if (path.startsWith("/")) {
                        path += "/";
                    } else {
                        path += "\\";
                    }

                    File f;
                    if (extensao) {
                        f = new File(path + "contratos.rtf");
                    } else {
                        f = new File(path + "contratos.txt");
                    }
                    FileOutputStream fos = new FileOutputStream(f);
                    // getBytes encodes the text in the platform's default charset.
                    fos.write(auxTxtFile.getBytes());
                    fos.close();
                }
            } catch (Exception e) {
                // A file error only shows a message, and the bean list is still returned.
                Util.mensagemErro("Problema ao gerar arquivo");
            }
            return lista;

        } catch (SQLException ex) {
            // An SQL failure from the contract or bidder queries is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }
    /**
     * Written by parametrosRelatorio and read by getRelatorio for the "Contratante" line.
     */
    private String orgao = null;

    /**
     * Preenche os parâmetros do relatório de Contratos
     *
     */
    protected void parametrosRelatorio(Map parametros) {
        // The result of next is not checked. With no organ row, getString throws an SQLException,
        // which is rethrown as a RuntimeException.
        try {
            String estado = null;
            String setor = "Divisão de Licitações e Compras";
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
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

            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Each call runs the whole of getRelatorio, including the per-contract queries and the file
     * write.
     */
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters. valor holds the formatted text
     * and valor_double the raw number. id_contrato_pai holds the text "null" when the contract has
     * no parent.
     */
    public class Tabela {

        private String id_contrato;
        private String id_contrato_pai;
        private String id_modalidade;
        private String id_processo;
        private String fornecedor;
        private String valor;
        private String vigencia;
        private String assinatura;
        private String modalidade;
        private double valor_double;
        private String proponentes;
        private String objeto;

        public Tabela() {
        }

        public String getAssinatura() {
            return assinatura;
        }

        public void setAssinatura(String assinatura) {
            this.assinatura = assinatura;
        }

        /**
         * @return the id_contrato
         */
        public String getId_contrato() {
            return id_contrato;
        }

        /**
         * @param id_contrato the id_contrato to set
         */
        public void setId_contrato(String id_contrato) {
            this.id_contrato = id_contrato;
        }

        /**
         * @return the id_contrato_pai
         */
        public String getId_contrato_pai() {
            return id_contrato_pai;
        }

        /**
         * @param id_contrato_pai the id_contrato_pai to set
         */
        public void setId_contrato_pai(String id_contrato_pai) {
            this.id_contrato_pai = id_contrato_pai;
        }

        /**
         * @return the id_modalidade
         */
        public String getId_modalidade() {
            return id_modalidade;
        }

        /**
         * @param id_modalidade the id_modalidade to set
         */
        public void setId_modalidade(String id_modalidade) {
            this.id_modalidade = id_modalidade;
        }

        /**
         * @return the id_processo
         */
        public String getId_processo() {
            return id_processo;
        }

        /**
         * @param id_processo the id_processo to set
         */
        public void setId_processo(String id_processo) {
            this.id_processo = id_processo;
        }

        /**
         * @return the fornecedor
         */
        public String getFornecedor() {
            return fornecedor;
        }

        /**
         * @param fornecedor the fornecedor to set
         */
        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        /**
         * @return the valor
         */
        public String getValor() {
            return valor;
        }

        /**
         * @param valor the valor to set
         */
        public void setValor(String valor) {
            this.valor = valor;
        }

        /**
         * @return the vigencia
         */
        public String getVigencia() {
            return vigencia;
        }

        /**
         * @param vigencia the vigencia to set
         */
        public void setVigencia(String vigencia) {
            this.vigencia = vigencia;
        }

        public String getModalidade() {
            return modalidade;
        }

        /**
         * @param modalidade the modalidade to set
         */
        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public double getValor_double() {
            return valor_double;
        }

        /**
         * @param valor_double the valor_double to set
         */
        public void setValor_double(double valor_double) {
            this.valor_double = valor_double;
        }

        public String getProponentes() {
            return proponentes;
        }

        /**
         * @param proponentes the proponentes to set
         */
        public void setProponentes(String proponentes) {
            this.proponentes = proponentes;
        }

        public String getObjeto() {
            return objeto;
        }

        /**
         * @param objeto the objeto to set
         */
        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

    }
}
