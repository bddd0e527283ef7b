/*
 * Produces a report of process rows whose envelope-opening date falls in a range the user enters,
 * with each row listing its commission members. As a ModeloAbstratoRelatorio subclass it receives
 * the template obtanix.jasper and supplies two overrides. parametrosRelatorio fills the header
 * from CONTABIL_ORGAO along with the range text, and obterFonteDados runs getRelatorio to build
 * the bean list. getRelatorio reports its row count and advances progress through the base class,
 * and it calls getMembrosComissao once per process. Every query here takes the organ from
 * Global.Orgao.id.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptObtanix extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    /**
     * These are the range limits as the user typed them: they are kept unchanged for the filter
     * text and converted only when the query is built.
     */
    private final String dtInicial;
    private final String dtFinal;

    public RptObtanix(Acesso acesso, String dtInicial, String dtFinal) {
        super(1, "/rpt/obtanix.jasper");
        this.acesso = acesso;
        this.dtInicial = dtInicial;
        this.dtFinal = dtFinal;
    }
    
    private List getRelatorio() {
        List lista = new ArrayList();
        // The text is parsed by Util.parseBrStrToDate and rewritten by Util.parseDateToXML into
        // the form used inside the SQL literals.
        String dataInicial = Util.parseDateToXML(Util.parseBrStrToDate(dtInicial));
        String dataFinal = Util.parseDateToXML(Util.parseBrStrToDate(dtFinal));
        // BETWEEN includes both limits, so processes that open on either end date are listed.
        String sql = "SELECT P.DT_AB_ENVELOPES, P.HR_AB_ENVELOPES, P.ID_PROCESSO, \n"
                + "          P.PROCESSO, M.NOME AS MODALIDADE, P.OBJETO, M.ID_MODALIDADE, \n"
                + "          P.ID_EXERCICIO, P.ID_COMISSAO_AUDESP \n"
                + "FROM OBTANIX_PROCESSO P \n"
                + "    INNER JOIN OBTANIX_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE \n"
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND P.DT_AB_ENVELOPES BETWEEN " + Util.quotarStr(dataInicial) + " AND " + Util.quotarStr(dataFinal);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The total goes to the base class before the loop, so each incrementarProgresso call
        // advances against a known count.
        int qtdRegistros = qry.getRowCount();
        super.setQuantidadeRegistro(qtdRegistros);
        while (qry.next()) {
            Tabela t = new Tabela();
            // The date and the hour are joined with two spaces into a single column.
            t.setDtAbertura(Util.parseSqlToBrDate(qry.getDate("DT_AB_ENVELOPES")) + "  " + qry.getString("HR_AB_ENVELOPES"));
            t.setIdProcesso(Util.mascarar("####/####", qry.getString("ID_PROCESSO")));
            t.setProcesso(qry.getString("PROCESSO"));
            t.setModalidade(qry.getString("MODALIDADE"));
            t.setObjeto(qry.getString("OBJETO"));
            // The raw ID_PROCESSO is passed here, not the masked text, because getMembrosComissao
            // compares it with the stored id.
            t.setMembros(getMembrosComissao(qry.getString("ID_PROCESSO"), qry.getInt("ID_MODALIDADE"), qry.getInt("ID_EXERCICIO"), qry.getInt("ID_COMISSAO_AUDESP")));
            lista.add(t);
            incrementarProgresso();
        }
        return lista;
    }
    
    /**
     * Returns one process's commission members as names, each followed by " - ", so any non-empty
     * result ends in " - ". A first pass appends names until it meets a member linked to the
     * process, and if no member is linked, the whole commission is returned. Otherwise a second
     * pass keeps only members with a non-blank link. For example, with members A, B and C and only
     * B linked, the first pass builds "A - B - " and stops, and the second returns "B - ".
     */
    private String getMembrosComissao(String id_processo, int id_modalidade, int id_exercicio, int id_comissao_audesp) {
        String membros = "";
        boolean temMembrosSelecionados = false;
        // The process filters sit in the LEFT JOIN condition rather than in WHERE, so every member
        // of the commission comes back, and MEMBRO_PRESENTE is null for members not linked to this
        // process.
        String sql = "SELECT M.ID_MEMBRO, M.NOME, P.ID_MEMBRO as MEMBRO_PRESENTE\n"
                + "FROM OBTANIX_MEMBRO_COMISSAO M\n"
                + "    LEFT JOIN OBTANIX_MEMBRO_COMISSAO_PROC P ON P.ID_MEMBRO = M.ID_MEMBRO\n"
                + "        AND P.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + "        AND P.ID_MODALIDADE = " + id_modalidade + "\n"
                + "        AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "        AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "WHERE M.ID_COMISSAO = " + id_comissao_audesp;
        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            membros += rs.getString("NOME") + " - ";
            if (rs.getString("MEMBRO_PRESENTE") != null) {
                temMembrosSelecionados = true;
                break;
            }
        }
        // The names collected by the first pass are discarded, and the same query runs again from
        // the start.
        if (temMembrosSelecionados) {
            membros = "";
            sql = "SELECT M.ID_MEMBRO, M.NOME, P.ID_MEMBRO as MEMBRO_PRESENTE\n"
            + "FROM OBTANIX_MEMBRO_COMISSAO M\n"
            + "    LEFT JOIN OBTANIX_MEMBRO_COMISSAO_PROC P ON P.ID_MEMBRO = M.ID_MEMBRO\n"
            + "        AND P.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
            + "        AND P.ID_MODALIDADE = " + id_modalidade + "\n"
            + "        AND P.ID_EXERCICIO = " + id_exercicio + "\n"
            + "        AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "WHERE M.ID_COMISSAO = " + id_comissao_audesp;
            rs = acesso.newQuery(sql);
            while (rs.next()) {
                if ((rs.getString("MEMBRO_PRESENTE") != null) && (!rs.getString("MEMBRO_PRESENTE").trim().isEmpty())) {
                    membros += rs.getString("NOME") + " - ";
                }
            }
        }
        return membros;
    }
    
    @Override
    @SuppressWarnings("CallToThreadDumpStack")
    protected void parametrosRelatorio(Map parametros) {
        ImageIcon brasao = new ImageIcon();
        String sql_parametros = "SELECT NOME, BRASAO, ESTADO \n"
                + "FROM CONTABIL_ORGAO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql_parametros);
        // Only the first organ row is read, and its NOME, BRASAO and ESTADO fill the header.
        qry.next();
        String orgao = qry.getString("NOME");
        byte[] brasao_bytes = qry.getBytes("BRASAO");
        String estado = qry.getString("ESTADO");
        // With no crest bytes the icon stays empty, and the logo parameter is null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("estado", estado);
        parametros.put("setor", "Divisão de Licitações e Compras");
        // The filter text uses the dates exactly as the user typed them.
        parametros.put("filtro", "De " + dtInicial + " à " + dtFinal);
    }
    
    @Override
    protected JRDataSource obterFonteDados() {
        // The queries run only when this method is called, not in the constructor.
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    public class Tabela {

        private String dtAbertura;
        private String idProcesso;
        private String processo;
        private String modalidade;
        private String objeto;
        private String membros;

        public String getDtAbertura() {
            return dtAbertura;
        }

        public void setDtAbertura(String dtAbertura) {
            this.dtAbertura = dtAbertura;
        }

        public String getIdProcesso() {
            return idProcesso;
        }

        public void setIdProcesso(String idProcesso) {
            this.idProcesso = idProcesso;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }
        
        public String getMembros() {
            return membros;
        }

        public void setMembros(String membros) {
            this.membros = membros;
        }
    }
}
