/*
 * Turns tag names into text about one process. substituir maps each tag to a value read through
 * the shared JDBC connection, mostly from OBTANIX_PROCESSO and related tables, or taken from the
 * clock or from Global settings. Every process-scoped query is keyed by the id and modality held
 * in processo plus Global.Orgao.id and Global.exercicio, so those globals must be set before
 * substituir is called. Single-column tags go through getCampoObtanix_processo, while list-style
 * tags run their own queries and join the rows into one string. A null or unknown tag yields an
 * empty string, and SQL failures surface as RuntimeException.
 */
package obtanix.edital;

import componente.Extenso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obtanix.DlgBuscaProcesso;
import obtanix.Global;

/**
 * Subclass of GerarEditalParser.Substituidor whose only override is substituir; each instance
 * stays bound to one process and one connection for its whole life, so a different process needs a
 * new instance.
 */
public class SubstituidorTag extends GerarEditalParser.Substituidor{

    /**
     * Identifies the process; its id (passed through Util.quotarStr) and its modality number go
     * into every process-scoped WHERE clause below.
     */
    private DlgBuscaProcesso.Processo processo;
    /**
     * Connection that every query runs on; statements are created per tag, and this class never
     * closes or commits the connection, so the caller keeps ownership of it.
     */
    private Connection transacao;

     /**
      * Stores both arguments without checks; a null processo only fails later, when a tag that
      * reads its id or modality is substituted.
      */
     public SubstituidorTag(Connection transacao, DlgBuscaProcesso.Processo processo ){
        super();
        this.processo = processo;
        this.transacao = transacao;
    }


    /**
     * Runs a one-column select on OBTANIX_PROCESSO for the current process, Global.Orgao.id and
     * Global.exercicio. It returns the raw JDBC value from the first row, or null when no row
     * matches. campo is placed into the SQL text unquoted, so it must be a column name or
     * expression.
     */
    private Object getCampoObtanix_processo(String campo) throws SQLException{
        String sql=
        "select "+campo+" from OBTANIX_PROCESSO P where P.ID_PROCESSO = "+
        Util.quotarStr(processo.getId_processo()) +
        " and P.ID_MODALIDADE = "+processo.getId_modalidade()+
        " and P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
        " and P.ID_EXERCICIO = "+ Global.exercicio;
        System.out.println(sql);
        // A new Statement is created on transacao for each call and closed once the value has been
        // read.
        java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
        Object saida;
        // Only the first row is read; if the key matched several rows, the rest are ignored.
        if(rs.next())
             saida = rs.getObject(1);
        else
             saida = null;
        // Under JDBC rules, closing the statement also closes rs, so rs must not be used after
        // this line; the value is already held in saida.
        rs.getStatement().close();
        return saida;
    }




    /**
     * Maps one tag name to its text. Names are compared case-sensitively with equals, and each
     * branch returns directly. Any SQLException is rethrown unchecked, so callers need no throws
     * clause. Most branches give an empty string for missing data, but several list branches
     * return null instead.
     */
    @Override
    public String substituir(String tag) {
        // A null tag skips all queries and falls to the final else, which returns an empty string.
        if ( tag != null ) {
            try {
                if ( tag.equals("codprocesso") ){
                    Object saida = getCampoObtanix_processo("PROCESSO");
                    // The cast requires the PROCESSO column to come back as a String; any other
                    // type from the driver throws ClassCastException.
                    return saida!=null ? (String)saida : "";

                }else if ( tag.equals("codmodalidade") ){
                    // Answered from processo alone, with no database access.
                    return String.valueOf(processo.getId_modalidade());

                }else if ( tag.equals("modalidade") ){
                    // Looks up the modality name by its id only, with no organ or exercise filter;
                    // an unknown id gives an empty string.
                    String sql = "select NOME from OBTANIX_MODALIDADE where ID_MODALIDADE = "+
                    processo.getId_modalidade();
                    java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
                    String saida;
                    if(rs.next())
                        saida = rs.getString(1);
                    else
                        saida = "";
                    rs.getStatement().close();
                    return saida;

                }else if ( tag.equals("presidentecomissao") ){
                    // Joins the process row to its committee through ID_COMISSAO; if the process
                    // has no committee or no row matches, the inner join returns nothing and the
                    // tag becomes empty.
                    String sql =
                               "select C.PRESIDENTE from OBTANIX_COMISSAO C\n"+
                               "inner join OBTANIX_PROCESSO P on P.ID_COMISSAO = C.ID_COMISSAO\n"+
                               "where P.ID_MODALIDADE = "+processo.getId_modalidade()+" and P.ID_PROCESSO = "+
                               Util.quotarStr(processo.getId_processo())+" and P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
                               " and P.ID_EXERCICIO = "+Global.exercicio;
                    java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
                    String saida;
                    if(rs.next())
                        saida = rs.getString(1);
                    else
                        saida = "";
                    rs.getStatement().close();
                    return saida;


                }else if ( tag.equals("comissao_membro1") ){
                    // Same join and filters as presidentecomissao but selects MEMBRO_01; the
                    // membro2 and membro3 branches differ only in the selected column.
                    String sql =
                               "select C.MEMBRO_01 from OBTANIX_COMISSAO C\n"+
                               "inner join OBTANIX_PROCESSO P on P.ID_COMISSAO = C.ID_COMISSAO\n"+
                               "where P.ID_MODALIDADE = "+processo.getId_modalidade()+" and P.ID_PROCESSO = "+
                               Util.quotarStr(processo.getId_processo())+" and P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
                               " and P.ID_EXERCICIO = "+Global.exercicio;
                    java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
                    String saida;
                    if(rs.next())
                        saida = rs.getString(1);
                    else
                        saida = "";
                    rs.getStatement().close();
                    return saida;


                }else if ( tag.equals("comissao_membro2") ){
                    String sql =
                               "select C.MEMBRO_02 from OBTANIX_COMISSAO C\n"+
                               "inner join OBTANIX_PROCESSO P on P.ID_COMISSAO = C.ID_COMISSAO\n"+
                               "where P.ID_MODALIDADE = "+processo.getId_modalidade()+" and P.ID_PROCESSO = "+
                               Util.quotarStr(processo.getId_processo())+" and P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
                               " and P.ID_EXERCICIO = "+Global.exercicio;
                    java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
                    String saida;
                    if(rs.next())
                        saida = rs.getString(1);
                    else
                        saida = "";
                    rs.getStatement().close();
                    return saida;



                }else if ( tag.equals("comissao_membro3") ){
                    String sql =
                               "select C.MEMBRO_03 from OBTANIX_COMISSAO C\n"+
                               "inner join OBTANIX_PROCESSO P on P.ID_COMISSAO = C.ID_COMISSAO\n"+
                               "where P.ID_MODALIDADE = "+processo.getId_modalidade()+" and P.ID_PROCESSO = "+
                               Util.quotarStr(processo.getId_processo())+" and P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
                               " and P.ID_EXERCICIO = "+Global.exercicio;
                    java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
                    String saida;
                    if(rs.next())
                        saida = rs.getString(1);
                    else
                        saida = "";
                    rs.getStatement().close();
                    return saida;


                }else if ( tag.equals("tipojulgamento") ){
                    Object tipoJulgamento = getCampoObtanix_processo(
                        "TIPO_JULGAMENTO"
                    );
                    // The value is cast to Integer, so the driver must return that type. 0 becomes
                    // "Por Item" and every other number "Global"; a null column or a missing row
                    // gives the literal text "nulo".
                    if(tipoJulgamento!=null){
                        if((Integer)tipoJulgamento == 0)
                            return "Por Item";
                        else
                            return "Global";
                    }else
                        return "nulo";
                    }else if ( tag.equals("objeto") ){
                     // OBJETO is cast to String like PROCESSO, so a non-String column type fails
                     // here.
                     Object saida = getCampoObtanix_processo("OBJETO");
                    return saida!=null ? (String)saida : "";

                }else if ( tag.equals("codlicitacao") ){
                    // toString is called on the lookup result before any null check, so this tag
                    // needs an existing process row; the null test on the next line only guards
                    // what Util.mascarar returns.
                    Object saida = Util.mascarar("####/####", getCampoObtanix_processo(
                        "ID_PROCESSO"
                    ).toString());
                    return saida!=null ? (String)saida : "";


                }else if ( tag.equals("prazoentrega") ){
                    // The prazo, validade and numoficio fields accept any column type, because
                    // they go through toString rather than a cast.
                    Object saida = getCampoObtanix_processo("PRAZO_ENTREGA");
                    return saida!=null? saida.toString() : "";

                }else if ( tag.equals("prazopagto") ){
                    Object saida = getCampoObtanix_processo("PRAZO_PAGTO");
                    return saida!=null? saida.toString() : "";


                }else if ( tag.equals("validade") ){
                    Object saida = getCampoObtanix_processo("VALIDADE");
                    return saida!=null? saida.toString(): "";

                }else if ( tag.equals("numoficio") ){
                    Object saida = getCampoObtanix_processo("NUMERO_OFICIO");
                    return saida!=null? saida.toString() : "";

                }else if ( tag.equals("valorestimado") ){
                    Object saida = getCampoObtanix_processo("VL_ESTIMADO");
                    // The value is turned into a Double through its string form and formatted with
                    // #,##0.00, which groups thousands and always shows two decimals; in pattern
                    // terms 1234.5 becomes 1,234.50, with the actual separators left to
                    // Util.formatarDecimal.
                    return saida!=null? Util.formatarDecimal("#,##0.00", new Double( saida.toString() )) : "";

                }else if ( tag.equals("valorlicitado") ){
                    Object saida = getCampoObtanix_processo("VL_LICITADO");
                    return saida!=null?Util.formatarDecimal("#,##0.00", new Double( saida.toString() )) :"";
                }else if ( tag.equals("dtabertura") ){
                    // Each date tag passes the raw column object to Util.parseSqlToBrDate; a null
                    // column or a missing process row yields an empty string.
                    Object saida = getCampoObtanix_processo("DT_ABERTURA");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dtjulgamento") ){
                    Object saida = getCampoObtanix_processo("DT_JULGAMENTO");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dtprimeiroparecerjuridico") ){
                    Object saida = getCampoObtanix_processo("DT_PARECER");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dtpublicacao") ){
                    Object saida = getCampoObtanix_processo("DT_PUBLICACAO");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dthomologacao") ){
                    Object saida = getCampoObtanix_processo("DT_HOMOLOGACAO");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dtedital") ){
                    Object saida = getCampoObtanix_processo("DT_EDITAL");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dtata") ){
                    Object saida = getCampoObtanix_processo("DT_ATA");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dtencerramento") ){
                    Object saida = getCampoObtanix_processo("DT_ENCERRAMENTO");
                    return saida!=null?Util.parseSqlToBrDate(saida) : "";
                }else if ( tag.equals("dir_assuntos_juridicos") ){
                    // Read from the in-memory Global.configuracao array at index 4 (index 5 for
                    // registro_oab), not from the database; the array must hold at least six
                    // entries, or the lookup throws.
                    Object saida = Global.configuracao[4];
                    return saida!=null? saida.toString() : "";
                }else if ( tag.equals("registro_oab") ){
                    Object saida = Global.configuracao[5];
                    return saida!=null? saida.toString() : "";
                }else if ( tag.equals("ficha") ) {
                    // Lists the ficha ids linked to the process, in ascending order, using the
                    // same four key filters.
                    String sql = "select lpf.id_ficha from obtanix_processo_ficha lpf where id_processo="+Util.quotarStr(processo.getId_processo())
                    +" and id_modalidade="+processo.getId_modalidade() +
                    " and id_exercicio="+Global.exercicio+" and id_orgao="+Util.quotarStr(Global.Orgao.id)+" order by 1 asc";
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                     String saida = "";
                     while(qry.next()){
                         // Rows whose id is null or -1 are skipped; the null test comes first
                         // because getInt returns 0 for SQL NULL.
                         if (qry.getObject(1) != null && qry.getInt(1)!=-1){
                             saida += qry.getString(1)+", ";
                         }
                     }
                     // Drops the final ", " separator; for example, ids 3, -1 and 7 build "3, 7, "
                     // and end as "3, 7". With no usable rows the result stays empty.
                     if(!saida.equals(""))
                         saida = saida.substring(0,saida.length()-2);
                    return saida;

                }else if ( tag.equals("ficha_funcional") ) {
                    
                   // Resolves the process's fichas to their programs in contabil_programa,
                   // matching on function record, exercise and program id, and writes each match
                   // as "id - nome".
                   String sql = "select cp.id_programa, cp.nome "+
                           "from contabil_ficha_despesa cfd "+
                           "inner join contabil_programa cp "+
                           " on (cp.id_regfuncao=cfd.id_regfuncao "+
                           " and cp.id_exercicio=cfd.id_exercicio "+
                           " and cp.id_programa=cfd.id_programa) "+
                            "where cfd.id_exercicio="+Global.exercicio+" "+
                            "and cfd.id_orgao="+Util.quotarStr(Global.Orgao.id)+" " +
                            "and cfd.id_ficha in "+
                            " (select lpf.id_ficha from obtanix_processo_ficha lpf" +
                            " where id_processo="+Util.quotarStr(processo.getId_processo())+"" +
                            " and id_modalidade="+processo.getId_modalidade()+"" +
                            " and id_exercicio="+Global.exercicio+" " +
                            "and id_orgao="+Util.quotarStr(Global.Orgao.id)+"order by 1 asc)";
                   System.out.println(sql);
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                     String saida = "";
                     while(qry.next()){
                         // Here the -1 filter applies to id_programa, the first selected column,
                         // not to the ficha id.
                         if (qry.getObject(1) != null && qry.getInt(1)!=-1){
                             saida += qry.getString(1)+" - "+qry.getString(2)+", ";
                         }
                     }
                     if(!saida.equals(""))
                         saida = saida.substring(0,saida.length()-2);

                     return saida;

                }else if ( tag.equals("ficha_natureza") ) {
                    // Joins each linked ficha to its expense record through ID_REGDESPESA and
                    // writes the expense code, masked with #.#.##.##.##, followed by its name.
                    String sql = "select d.id_despesa, d.nome\n"
                    + "FROM CONTABIL_FICHA_DESPESA FH INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"+
                            "\n where fh.id_orgao="+Util.quotarStr(Global.Orgao.id) +
                            "\n and fh.id_exercicio="+Global.exercicio +
                            "\n and fh.id_ficha in "+
                            " (select lpf.id_ficha from obtanix_processo_ficha lpf" +
                            " where lpf.id_processo="+Util.quotarStr(processo.getId_processo())+"" +
                            " and lpf.id_modalidade="+processo.getId_modalidade()+"" +
                            " and lpf.id_exercicio="+Global.exercicio+" " +
                            "and lpf.id_orgao="+Util.quotarStr(Global.Orgao.id)+"order by 1 asc)";
                   System.out.println(sql);
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                     String saida = "";
                     while(qry.next()){
                         // Only a null code is skipped in this branch; there is no -1 check as in
                         // ficha and ficha_funcional.
                         if (qry.getObject(1) != null){
                             saida += Util.mascarar("#.#.##.##.##", qry.getString(1))+" - "+qry.getString(2)+", ";
                         }
                     }
                     if(!saida.equals(""))
                         saida = saida.substring(0,saida.length()-2);


                    return saida;

                }else if ( tag.equals("ficha_unidade") ) {
                    // Uses the same ficha subquery as ficha_natureza, joined to CONTABIL_UNIDADE
                    // by exercise and unit id; the unit code is masked with ##.##.## before its
                    // name.
                    String sql = "select n2.id_unidade, n2.nome\n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "INNER JOIN CONTABIL_UNIDADE N2 ON (N2.ID_EXERCICIO = FH.ID_EXERCICIO AND N2.ID_UNIDADE=FH.ID_UNIDADE)"+
                            "\n where fh.id_orgao="+Util.quotarStr(Global.Orgao.id) +
                            "\n and fh.id_exercicio="+Global.exercicio +
                            "\n and fh.id_ficha in "+
                            " (select lpf.id_ficha from obtanix_processo_ficha lpf" +
                            " where lpf.id_processo="+Util.quotarStr(processo.getId_processo())+"" +
                            " and lpf.id_modalidade="+processo.getId_modalidade()+"" +
                            " and lpf.id_exercicio="+Global.exercicio+" " +
                            "and lpf.id_orgao="+Util.quotarStr(Global.Orgao.id)+"order by 1 asc)";
                   System.out.println(sql);
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                     String saida = "";
                     while(qry.next()){
                         if (qry.getObject(1) != null){
                             saida += Util.mascarar("##.##.##", qry.getString(1))+" - "+qry.getString(2)+", ";
                         }
                     }
                     if(!saida.equals(""))
                         saida = saida.substring(0,saida.length()-2);


                    return saida;

                }else if(tag.equals("hora_julgamento")){
                    Object saida = getCampoObtanix_processo("HR_JULGAMENTO");
                    // Only the first five characters of the formatted time are kept, so "14:30:00"
                    // becomes "14:30"; a formatted value shorter than five characters would throw
                    // StringIndexOutOfBoundsException.
                    return saida!=null?Util.parseSqlToBrTime(saida).substring(0,5):"";

                }else if(tag.equals("depto_requisitante")){
                    Object saida = getCampoObtanix_processo("depto_req");
                    // Cast to String like PROCESSO, so the column must come back as text.
                    return saida!=null?(String)saida:"";

                }else if(tag.equals("dt_abert_envelopes")){
                    Object saida = getCampoObtanix_processo("dt_ab_envelopes");
                    return saida!=null?Util.parseSqlToBrDate(saida):"";

                }else if(tag.equals("dt_ent_envelopes")){
                    Object saida = getCampoObtanix_processo("dt_ent_envelopes");
                    return saida!=null?Util.parseSqlToBrDate(saida):"";

                }else if(tag.equals("hr_abert_envelopes")){
                    Object saida = getCampoObtanix_processo("hr_ab_envelopes");
                    // Unlike hora_julgamento, the envelope times are returned in full, not cut to
                    // five characters.
                    return saida!=null?Util.parseSqlToBrTime(saida):"";

                }else if(tag.equals("hr_ent_envelopes")){
                    Object saida = getCampoObtanix_processo("hr_ent_envelopes");
                    return saida!=null?Util.parseSqlToBrTime(saida):"";

                } else if(tag.equals("venc_nomes")){
                    // Collects the distinct names of suppliers whose quotation rows have
                    // vencedor=2 for this process, sorted by name; the supplier join also matches
                    // on id_orgao.
                    String sql = "select distinct(f.nome) from obtanix_cotacao lc inner join fornecedor f on lc.id_fornecedor=f.id_fornecedor and lc.id_orgao=f.id_orgao where lc.id_processo="+Util.quotarStr(processo.getId_processo())+" and lc.id_modalidade="+processo.getId_modalidade()+" and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+" and lc.id_exercicio="+Global.exercicio+" and lc.vencedor=2 order by 1";
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                    System.out.println(sql);
                    String return_value = "";
                    while (qry.next()) {
                        return_value += qry.getString(1)+", ";
                    }
                    if(return_value.length() > 0)
                        return_value = return_value.substring(0, return_value.length() - 2);
                    qry.getStatement().close();
                    qry.close();
                    // Returns null rather than an empty string when no winning supplier exists;
                    // venc_valores, data_comp_atual, proponentes and venc_valor_extenso do the
                    // same when they find no rows.
                    return (return_value.length() > 0)?return_value:null;

                } else if(tag.equals("venc_valores")){
                    // Sums vl_unitario*quantidade per winning supplier name; grouping and ordering
                    // by f.nome gives the same order as venc_nomes, so the nth value lines up with
                    // the nth name.
                    String sql = "select f.nome, sum(lc.vl_unitario*lc.quantidade) from obtanix_cotacao lc inner join fornecedor f on lc.id_fornecedor=f.id_fornecedor and lc.id_orgao=f.id_orgao where lc.id_processo="+Util.quotarStr(processo.getId_processo())+" and lc.id_modalidade="+processo.getId_modalidade()+" and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+" and lc.id_exercicio="+Global.exercicio+" and lc.vencedor=2 group by f.nome order by 1";
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                    System.out.println(sql);
                    String return_value = "";
                    while (qry.next()) {
                        // Each sum gets the prefix "R$ " and is formatted with #,##0.00; a NULL
                        // sum reads as 0 through getDouble.
                        return_value += "R$ "+Util.formatarDecimal("#,##0.00", Double.valueOf(qry.getDouble(2)))+", ";
                    }
                    if(return_value.length() > 0)
                        return_value = return_value.substring(0, return_value.length() - 2);
                    qry.getStatement().close();
                    qry.close();
                    return (return_value.length() > 0)?return_value:null;
                    
                } else if(tag.equals("data_comp_atual")){
                    // Only the organ's city comes from the database; the date part comes from the
                    // local clock.
                    String sql = "select cidade from contabil_orgao where id_orgao = "+Util.quotarStr(Global.Orgao.id);

                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                    System.out.println(sql);
                    String return_value = "";
                    
                    
                    // SimpleDateFormat built without a Locale uses the default locale for the
                    // weekday and month names; the pattern starts with a space and ends with a
                    // period followed by four spaces.
                    DateFormat dfmt = new SimpleDateFormat(" EEEE, dd 'de' MMMM 'de' yyyy'.'    ");

                    // Takes the current moment, so the text changes with the day the tag is
                    // substituted.
                    Date hoje = Calendar.getInstance(Locale.getDefault()).getTime();
                    System.out.println(dfmt.format(hoje));
                    String data_extenso = dfmt.format(hoje);
                    
                    
                    // With one city row, the text is the city, a comma, two spaces (one from the
                    // literal and one from the pattern), the long date and a period; several rows
                    // would be run together with no separator between them.
                    while (qry.next()) {
                        return_value += (qry.getString(1) + ", " + data_extenso);
                    }

                    // Cutting two characters removes two of the four trailing spaces, leaving the
                    // period followed by two spaces.
                    if(return_value.length() > 0)
                        return_value = return_value.substring(0, return_value.length() - 2);

                    qry.getStatement().close();
                    qry.close();

                    return (return_value.length() > 0) ? return_value : null;

                } else if(tag.equals("proponentes")){
                    // Supplier names of every proponent of the process; there is no ORDER BY, so
                    // the order is whatever the database returns.
                    String sql = "select f.nome from obtanix_proponente lp  inner join fornecedor f on lp.id_fornecedor=f.id_fornecedor and lp.id_orgao=f.id_orgao where lp.id_processo="+Util.quotarStr(processo.getId_processo())+" and lp.id_modalidade="+processo.getId_modalidade()+" and lp.id_orgao="+Util.quotarStr(Global.Orgao.id)+" and lp.id_exercicio="+Global.exercicio;
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                    System.out.println(sql);
                    String return_value = "";
                    int i=0;
                    // i records whether a name has been written yet: the first name goes in bare
                    // and each later one is preceded by " e ", so A, B and C give "A e B e C".
                    while (qry.next()) {
                        if(i==0){
                            return_value += qry.getString(1);
                        }else{

                            return_value += " e "+qry.getString(1);
                        }
                        i=1;
                    }
                    qry.getStatement().close();
                    qry.close();
                    return (return_value.length() > 0)?return_value:null;
                } else if(tag.equals("venc_valor_extenso")){
                    // Same per-supplier sums as venc_valores, but each one is turned into text by
                    // Extenso.
                    String sql = "select f.nome, sum(lc.vl_unitario*lc.quantidade) from obtanix_cotacao lc inner join fornecedor f on lc.id_fornecedor=f.id_fornecedor and lc.id_orgao=f.id_orgao where lc.id_processo="+Util.quotarStr(processo.getId_processo())+" and lc.id_modalidade="+processo.getId_modalidade()+" and lc.id_orgao="+Util.quotarStr(Global.Orgao.id)+" and lc.id_exercicio="+Global.exercicio+" and lc.vencedor=2 group by f.nome order by 1";
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
                    System.out.println(sql);
                    String return_value = "";
                    String vl_extenso = "";                    
                    
                    while (qry.next()) {
                        // A negative sum is sign-flipped before it reaches Extenso, so only its
                        // magnitude is written; getDouble is read up to three times per row.
                        vl_extenso = new Extenso(
                        (qry.getDouble(2)<0?qry.getDouble(2)*-1:qry.getDouble(2))   
                        ).toString();                    
                        // Entries are separated by two spaces, and the two spaces after the last
                        // entry are cut below.
                        return_value += vl_extenso+"  ";
                    }
                    
                    if(return_value.length() > 0)
                        return_value = return_value.substring(0, return_value.length() - 2);
                    qry.getStatement().close();
                    qry.close();
                    return (return_value.length() > 0)?return_value:null;
                    
                } else if(tag.equals("data_atual")){
                    String return_value = "";
                    // The pattern begins with one space and ends with three; three more are
                    // appended below and two are cut, so the result ends with four spaces and is
                    // never empty, which means this branch never returns null.
                    DateFormat dfmt = new SimpleDateFormat(" dd 'de' MMMM 'de' yyyy   ");

                    Date hoje = Calendar.getInstance(Locale.getDefault()).getTime();
                    System.out.println(dfmt.format(hoje));
                    String data_extenso = dfmt.format(hoje);
                    
                    return_value +=data_extenso +"   ";
                    return_value = return_value.substring(0, return_value.length() - 2);

                    return (return_value.length() > 0) ? return_value : null;
                    
                } else if (tag.equals("item")){
                    // Reads the description and unit of each process item; a separate count query
                    // below lets the loop decide where separators go.
                    String sql = " select DESCRICAO, UNIDADE"+
                                 " from OBTANIX_PROCESSO_ITEM "+
                                 " where ID_MODALIDADE = "+processo.getId_modalidade()+
                                 " and ID_PROCESSO = "+Util.quotarStr(processo.getId_processo())+
                                 " and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
                                 " and ID_EXERCICIO = "+Global.exercicio;
                    java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);

                    String sql_qtde = " select COUNT(DESCRICAO)" +
                                      " from OBTANIX_PROCESSO_ITEM " +
                                      " where ID_MODALIDADE = " + processo.getId_modalidade() +
                                      " and ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) +
                                      " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                                      " and ID_EXERCICIO = " + Global.exercicio;
                    // qry is still open when the count query runs on the same connection, so the
                    // driver must allow two open result sets at once.
                    java.sql.ResultSet qry_qtde = transacao.createStatement().executeQuery(sql_qtde);
                    // An aggregate without GROUP BY always returns one row, so next() is not
                    // checked; COUNT(DESCRICAO) leaves out items whose description is null.
                    qry_qtde.next();
                    int qtde_reg = qry_qtde.getInt(1);                  
                    qry_qtde.getStatement().close();
                    
                    System.out.println(sql);
                    String return_value = "";
                    int i=0;
                    while (qry.next()) {
                          // The comma is left out for the first row and whenever i equals
                          // qtde_reg; since i is only ever 0 or 1, the second test matters only
                          // when qtde_reg is 1.
                          if(i==0 || i==qtde_reg){
                              return_value += Util.extrairStr(qry.getString(1)).trim()+" - "+Util.extrairStr(qry.getString(2)).trim();
                          }else{
                              return_value += ", "+Util.extrairStr(qry.getString(1)).trim()+" - "+Util.extrairStr(qry.getString(2)).trim();
                          }
                        i=1;
                    }
                    // With no items, Util.mensagemAlerta is called and an empty string is
                    // returned, so this branch never hands the caller null.
                    if(return_value.length() == 0){
                        Util.mensagemAlerta("Esse processo não possui itens");

                        return "";
                    }
                    qry.getStatement().close();
                    qry.close();
                    return (return_value.length() > 0)?return_value:null;
                }else{
                    // Any tag not matched above becomes an empty string, so a misspelled tag is
                    // blanked without an error.
                    return "";
                }
            }catch(SQLException ex){
                // Wraps the checked SQLException so it fits substituir's signature, keeping the
                // original as the cause.
                throw new RuntimeException(ex);
            }
        }else{
            return "";
        }

    }

}
