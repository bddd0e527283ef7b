/*
 * Builds a single narrative record of a pregão session with JasperReports and then shows it on
 * screen or prints it. The constructor stores the connection wrapper, the filter clause and the
 * positional parameter array, and opens a progress dialog at once. exibirRelatorio must be called
 * afterwards, because it is the only place that disposes that dialog. It first loads the organ's
 * name, state and crest into the parameter map. It then calls getRelatorio, which joins one long
 * text from param_vet entries and several supplier and price queries, and fills the compiled
 * layout with that one-row list.
 */
package obtanix;

import componente.Acesso;
import componente.Extenso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAtaPregao4 {

    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * SQL fragment added unchanged right after the proponent join condition in every supplier
     * query of getRelatorio, so it must continue that clause, for example by starting with AND or
     * WHERE.
     */
    private final String whereSQL;
    /**
     * Positional values from the caller: 0 process, 1 modality, 2 process id, 3 presidente, 4 to 6
     * and 11 to 12 further members, 8 and 7 session date and time, 14 purpose, 15 opening time;
     * index 15 is read, so the array needs at least 16 entries.
     */
    private final String[] param_vet;
    private Boolean ver_tela = true;
    /**
     * Filled by exibirRelatorio and passed to JasperFillManager, where the compiled layout reads
     * each value by its key name.
     */
    private final Map parametros;
    /**
     * Set in exibirRelatorio before getRelatorio runs and written twice into the closing
     * paragraph; it stays null if the organ query fails.
     */
    private String orgao;

    public RptAtaPregao4(Acesso acesso, Boolean visualizar, String whereSQL, String[] param_vet, Dialog dlg) {
        this.acesso = acesso;
        // visualizar must not be null, because exibirRelatorio unboxes it to choose between the
        // viewer and the printer.
        this.ver_tela = visualizar;

        this.whereSQL = whereSQL;
        this.param_vet = param_vet;

        this.parametros = new HashMap();

        // cria janela de progresso
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label appears before the blocking queries run on the
        // calling thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs in a fixed order: organ parameters first, then the narrative list, then the fill, and
     * finally view or print; the progress dialog is disposed at the end.
     */
    public void exibirRelatorio() {

        String estado = null;

        // obtem dados sobre o órgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        try {
            // If no organ row exists, the next getString throws SQLException, which is caught
            // below and leaves organ, state and logo out of the map.
            qry.next();
            this.orgao = qry.getString(1);
            estado = qry.getString(4);

            byte[] brasao_bytes = qry.getBytes(2);

            ImageIcon brasao = new ImageIcon();
            // With no crest bytes the icon stays empty, and the logo parameter gets that empty
            // icon's image.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // Footer text of the form "user name - date", with today's date formatted by Util.
            String usuario_data = Global.Usuario.nome + " - ";

            usuario_data += Util.parseSqlToBrDate(new Date());

            this.parametros.put("orgao", this.orgao);
            this.parametros.put("estado", estado);
            this.parametros.put("logo", brasao.getImage());
            this.parametros.put("usuario_data", usuario_data);
            this.parametros.put("processo", this.param_vet[0]);
            this.parametros.put("modalidade", this.param_vet[1]);
            this.parametros.put("id_processo", this.param_vet[2]);
            this.parametros.put("presidente", this.param_vet[3]);
            this.parametros.put("membro1", this.param_vet[4]);
            this.parametros.put("membro2", this.param_vet[5]);
            this.parametros.put("membro3", this.param_vet[6]);
            // Members 4 and 5 come from indices 11 and 12, because 7 and 8 hold the session time
            // and date.
            this.parametros.put("membro4", this.param_vet[11]);
            this.parametros.put("membro5", this.param_vet[12]);

        } catch (SQLException e) {
            // The failure is only logged; the report is still filled with the parameters set
            // before the error.
            System.out.println("Falha ao obter orgao. " + e);
        }

        // cria listagem de conteudo
        List lista = getRelatorio();

        // define o datasource a partir da listagem do relatorio
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        try {
            // Loads the precompiled layout from the classpath, and fillReport merges it with the
            // parameters and the one-element list.
            InputStream input = getClass().getResourceAsStream("/rpt/ata_pregao5.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, this.parametros, ds);

            // exibe em tela ou imprime
            if (this.ver_tela) {
                // false keeps the viewer from closing the application when its window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                // The progress dialog is hidden first; printReport with false prints without
                // showing a print dialog.
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (JRException e) {
            // Fill and print errors are shown to the user and logged, and the dialog is still
            // disposed below.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }

        // Reached after both success and JRException, but not if an unchecked exception escapes
        // earlier.
        progress.dispose();

    }

    /**
     * Returns a list with exactly one map, whose key texto holds the whole narrative. The text is
     * built in order: opening with date and members, credentialed suppliers, quoted values per
     * supplier, negotiated values per supplier, then the closing paragraph. On SQLException the
     * text built so far is still returned.
     */
    public List getRelatorio() {
        double valorTotal;
        List lista = new ArrayList();
        this.progress.setProgress(10);

        Map tab = new HashMap();

        String texto = "No dia " + this.param_vet[8] + ", às "
                + this.param_vet[7] + " deu-se início a sessão pública de "
                + this.param_vet[1] + " N? " + this.param_vet[2]
                + ", tipo menor preço por item, objeto do processo licitatório No. "
                + this.param_vet[0] + ". Compareceram os membros da Comissão "
                + "Pemanente de Licitação, " + this.param_vet[3];

        // Each optional member is added only when it is neither null nor empty, preceded by a
        // comma, so absent members leave no empty slot in the list.
        if (this.param_vet[4] != null && !this.param_vet[4].equals("")) {
            texto += ", " + this.param_vet[4];
        }
        if (this.param_vet[5] != null && !this.param_vet[5].equals("")) {
            texto += ", " + this.param_vet[5];
        }
        if (this.param_vet[6] != null && !this.param_vet[6].equals("")) {
            texto += ", " + this.param_vet[6];
        }
        if (this.param_vet[11] != null && !this.param_vet[11].equals("")) {
            texto += ", " + this.param_vet[11];
        }
        if (this.param_vet[12] != null && !this.param_vet[12].equals("")) {
            texto += ", " + this.param_vet[12];
        }
        texto += ". Inicialmente procedeu-se o credenciamento dos interessados tendo "
                + "comparecido o representante da empresa ";

        //Fornecedor
        ResultSet qry = acesso.getQuery("select distinct(f.nome), f.representante  \n"
                + "from fornecedor f \n"
                + "inner join obtanix_proponente p on p.id_fornecedor = f.id_fornecedor and p.id_orgao = f.id_orgao "
                + whereSQL);

        try {
            // Adds each credentialed supplier's name followed by its representative.
            while (qry.next()) {
                texto += qry.getString(1) + " o senhor(a) " + qry.getString(2);
            }

            texto += ". Na forma da Lei No. 10.520/02 e Lei No."
                    + " 8.666/93, procedeu-se à abertura dos envelopes para julgamento"
                    + " das \"PROPOSTAS DE PREÇOS\", objeto do processo licitatório No. "
                    + this.param_vet[0] + ", destinado a " + this.param_vet[14]
                    + ", conforme edital. Iniciado os trabalhos a comissão procedeu"
                    + " com o credenciamento da(s) empresa(s) ";

            // The same supplier query runs again, this time adding only names, each followed by a
            // comma.
            qry = acesso.getQuery("select distinct(f.nome), f.representante  \n"
                    + "from fornecedor f \n"
                    + "inner join obtanix_proponente p on p.id_fornecedor = f.id_fornecedor and p.id_orgao = f.id_orgao "
                    + whereSQL);
            while (qry.next()) {
                texto += qry.getString(1) + ",";
            }

            // Index 15 is cut to its first five characters (for 14:30:00 this gives 14:30), so any
            // non-null value needs at least five characters.
            texto += ", em seguida à abertura dos envelopes, às "
                    + ((this.param_vet[15] != null) ? this.param_vet[15].substring(0, 5) : "")
                    + "hs para análise da proposta e o mapeamento de preço da(s) "
                    + "empresa(s) credenciada(s) para a presente licitação conforme segue: ";

            // A third pass over the suppliers, now ordered by name, carrying the id used to fetch
            // each supplier's quoted items.
            String sql = "select distinct(f.nome), f.representante, f.cpf_cnpj, f.id_fornecedor  \n"
                    + "from fornecedor f \n"
                    + "inner join obtanix_proponente p on p.id_fornecedor = f.id_fornecedor and p.id_orgao = f.id_orgao "
                    + whereSQL
                    + "\n order by f.nome";

            ResultSet qry1 = acesso.getQuery(sql);
            while (qry1.next()) {
                texto += qry1.getString("NOME") + ",CNPJ No. " + qry1.getString("CPF_CNPJ") +
                        ", representada, neste ato pelo(a) senhor(a) " + qry1.getString("REPRESENTANTE");

                // Items quoted by this supplier, in item order; the supplier id is joined straight
                // into the filter.
                String sql1 = "select f.nome, f.cpf_cnpj, p.vl_unitario, lpi.descricao, lpi.quantidade, f.representante, lpi.ordem \n"
                        + " from obtanix_cotacao p \n"
                        + " inner join obtanix_processo_item lpi on lpi.id_processo_item = p.id_processo_item \n"
                        + " inner join fornecedor f on (f.id_fornecedor=p.id_fornecedor and f.id_orgao = p.id_orgao)\n"
                        + " where f.id_fornecedor = " + qry1.getString("ID_FORNECEDOR") + " order by lpi.ordem";

                 ResultSet qry2 = acesso.getQuery(sql1);
                 texto += ", apresentando proposta conforme que segue:";
                 while (qry2.next()) {
                     // The global value is unit price times quantity, e.g. 2.50 × 4 = 10.0,
                     // written as a Brazilian-format number and also through Extenso in
                     // parentheses.
                     valorTotal = (qry2.getDouble("VL_UNITARIO") * qry2.getDouble("QUANTIDADE"));
                     String extenso = new Extenso(valorTotal).toString();

                     texto += " item " + qry2.getString("ORDEM") + " no valor global de R$ " +
                             Util.parseSqlToBrFloat(valorTotal) + "(" + extenso + "); ";
                 }
            }

            texto += ". Em seguida promoveu-se a análise da documentação de habilitação,"
                    + " constatando o perfeito atendimento ao edital.";

            texto += " A Comissão amparada pelo critério de julgamento de Menor Preço Por Item e demais condições descritas no edital,"
                    + " procedeu-se com a fase de negociação com a(s) empresa(s) ";

            // The negotiation section repeats the name-ordered supplier query and adds each
            // supplier's name, followed by its item values.
            sql = "select distinct(f.nome), f.representante, f.cpf_cnpj, f.id_fornecedor  \n"
                    + "from fornecedor f \n"
                    + "inner join obtanix_proponente p on p.id_fornecedor = f.id_fornecedor and p.id_orgao = f.id_orgao "
                    + whereSQL
                    + "\n order by f.nome";

            qry1 = acesso.getQuery(sql);
            while (qry1.next()) {
                texto = texto + qry1.getString("NOME");
                // Only negotiation rows with status 3 are used, and their stored total replaces
                // unit price times quantity.
                String sql1 = "select f.nome, f.cpf_cnpj, lpn.valor_total, lpi.descricao, lpi.quantidade, f.representante, lpi.ordem \n"
                        + " from obtanix_cotacao p \n"
                        + " inner join obtanix_processo_item lpi on lpi.id_processo_item = p.id_processo_item \n"
                        + " inner join obtanix_pregao_negociacao lpn on lpn.id_processo_item = p.id_processo_item \n"
                        + " inner join fornecedor f on (f.id_fornecedor=p.id_fornecedor and f.id_orgao = p.id_orgao)\n"
                        + " where lpn.status = 3 and f.id_fornecedor = " + qry1.getString("ID_FORNECEDOR") + " order by lpi.ordem";
                ResultSet qry2 = acesso.getQuery(sql1);

                // next() here only tests for at least one row; the query is run again so the loop
                // below starts at the first row instead of skipping it.
                if (qry2.next()) {
                    qry2 = acesso.getQuery(sql1);
                    while (qry2.next()) {
                        valorTotal = qry2.getDouble("VALOR_TOTAL");
                        String extenso = new Extenso(valorTotal).toString();

                        texto += " item " + qry2.getString("ORDEM") + " no valor global de R$ "
                                + Util.parseSqlToBrFloat(valorTotal) + "(" + extenso + "); ";
                    }
                } else {
                    // With no status-3 negotiation, the supplier's original quoted values are
                    // listed instead, computed as in the proposal section.
                    sql1 = "select f.nome, f.cpf_cnpj, p.vl_unitario, lpi.descricao, lpi.quantidade, f.representante, lpi.ordem \n"
                            + " from obtanix_cotacao p \n"
                            + " inner join obtanix_processo_item lpi on lpi.id_processo_item = p.id_processo_item \n"
                            + " inner join fornecedor f on (f.id_fornecedor=p.id_fornecedor and f.id_orgao = p.id_orgao)\n"
                            + " where f.id_fornecedor = " + qry1.getString("ID_FORNECEDOR") + " order by lpi.ordem";
                    qry2 = acesso.getQuery(sql1);

                    while (qry2.next()) {
                        valorTotal = (qry2.getDouble("VL_UNITARIO") * qry2.getDouble("QUANTIDADE"));
                        String extenso = new Extenso(valorTotal).toString();

                        texto += " item " + qry2.getString("ORDEM")
                                + " no valor global de R$ "
                                + Util.parseSqlToBrFloat(valorTotal)
                                + "(" + extenso + "); ";
                    }
                }
            }

            // Uses orgao, which is null if the organ lookup in exibirRelatorio failed.
            texto += " esgotada as possibilidades de obtenção de melhor proposta a Comissão "
                    + "Permanente de Licitação decidiu por unanimidade de seus membros,"
                    + " julgar e, de consequência sugerir a adjudicação do objeto licitado à empresa "
                    + "vencedora do certame. Nada mais havendo a relatar sobre a fase de julgamento"
                    + " das propostas de preços e habilitação, a Comissão encerra os trabalhos com a"
                    + " lavratura da presente ata que, após lida e achada em conforme, vai assindada pelos"
                    + " membros desse Comissão, pelo Chefe de Controle Interno, pelos membros do Setor de"
                    + " Compras da " + this.orgao + " e pelo licitante habilitado presente, em seguida submetida à apreciação"
                    + " da autoridade superior, para se assim entender e concordar, promover a sua adjudicação e homologação do"
                    + " objeto licitado a empresa vencedora. Esta ata será extratada e publicada no site oficial da "
                    + this.orgao + ", para conhecimento de todos os interessados e para que surta os efeitos de publicação conforme determina"
                    + " a lei, ficando os autos desde já com vistas franqueados aos interessados.";


        } catch (SQLException e) {
            // Only logged; the partly built text still goes into the returned map.
            System.out.println("Falha ao obter proponentes. " + e);
        }

        // The report reads the narrative from this single row under the key texto.
        tab.put("texto", texto);
        lista.add(tab);
        return lista;
    }


}
