/*
 * Holds the program's shared state in static fields: version numbers, the current organ, fiscal
 * year and month, the logged user, the selected process and dozens of feature flags.
 * atualizaConfiguracao fills the flags and the configuracao array from the configuration row with
 * id 1. It must run with an open Acesso before other code reads those flags, and until then they
 * keep their Java defaults. Competencia turns a month and year into a yyyymm number, testDate and
 * getDate handle dd/MM/yyyy text, and getParceiro creates a default partner on first use. Nothing
 * here is synchronized, so every caller reads and writes the same static copies.
 */
package obtanix;

import componente.Acesso;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;
import componente.Versao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Global {

    public static Versao versao = new Versao(24, 12, 2);
    public static Versao versaoMinima = new Versao(10, 1, 1);
    public static final String id_aplicativo = "OBTANIX";
    public static Parceiro parceiro;
    public static Propriedades propriedades;
    public static boolean administrador;
    public static final String programaEdicaoExterno = "programa_edicao_externa";
    public static final String arquivoConfiguracao = "acesso.ini";
    /**
     * Defaults to 2007 until assigned; Julgamento uses it in its grid filter and as the third key
     * part when it opens a process directly.
     */
    public static int exercicio = 2007;
    /**
     * When non-null, Julgamento skips its list and opens this process straight in the edit form;
     * when null it shows the grid.
     */
    public static DlgBuscaProcesso.Processo processo;
    /**
     * atualizaConfiguracao replaces this with a new array rather than filling it, so a reference
     * kept elsewhere still sees the old values; index i holds SQL column i+1, e.g. index 17 is
     * UTILIZAR_PREGAO_PRESENCIAL and index 26 is UTILIZAR_COTA_RESERVADA.
     */
    public static String[] configuracao = new String[27]; //linha da configuração
    public static String entidade;    
    public static boolean cotaAnual;
    public static boolean julga_lance;
    public static boolean cotaMensal;
    public static int id_estoque;
    public static String id_unidade;
    public static FrmPrincipal principal;
    public static boolean exigeIncorpGrupo;
    public static boolean utilizarCondPgto; // define se deve ser informado condições de pagamento na hora da contratação
    public static boolean prazoPgto; // caso utilize condição de pagamento, define se deve ser exibido a opção prazo pagamento
    public static boolean modelo2OF; // caso verdadeiro mostrar a opção modelo 2 da OF
    public static boolean variasAssinaturas; // pode haver varias assinaturas caso verdadeiro
    public static boolean utilizarPregaoPresencial; // caso verdadeiro utiliza valor máximo para os ítens (Pregão)
    public static boolean validarDtHomologa; // caso verdadeiro valida data de homologaçao com início do contrato
    public static boolean validaDiretoriaRequistante; // caso verdadeiro exibe a opção para selecionar a diretoria requisitante
    public static boolean ValidarPropostaEscritaCheck; // caso verdadeiro utiliza validar proposta escrita scheck
    public static boolean propronenteCheck; // caso verdadeiro utiliza proponente com check
    public static boolean modoLeve= false;
    public static String rodape = "Exemplo Sistemas";
    public static String portaria;
    public static String rcms_assinatura;
    public static String cargo_rcms;
    public static String mensagem_rel_rcms;
    public static String assinatura;
    public static String cargo_compra;
    public static boolean salvarImprimir;
    public static boolean importarRCMS_OF;
    public static boolean permitirCadastroGrupo;
    public static boolean bloquearMes;
    public static boolean bloquearRcms;
    public static boolean bloquearRcmsDataOF;
    public static boolean liberaRcmsSemCotacao;
    public static boolean colorirGrade;
    public static boolean cotaPercentual;
    public static boolean usaLimiteMes;
    public static boolean inserirPlaca;
    public static double vlLimiteMes;
    public static boolean verificarLicitaContrato;
    /**
     * Unlike the other flags this is a Boolean wrapper, so it starts as null rather than false,
     * and unboxing it to boolean before it is assigned throws NullPointerException;
     * atualizaConfiguracao does not set it.
     */
    public static Boolean verificarSaldoContrato;
    public static boolean verificarItensObtanix; 
    public static boolean cotaMensalPercentual;
    public static boolean verificarItensProcesso;
    public static boolean limiteDispensaSubelemento; 
    public static boolean podeDesbloquearRcms;
    public static boolean naoVerificarDataContrato;
    public static boolean imprimirRecibo;
    public static boolean arredondarItens; 
    public static boolean verificarDadosProcesso; 
    public static boolean naoVerificarAta;
    public static boolean bloquearPrazo;
    public static boolean validarPasep;
    public static boolean listagemRcms;
    public static boolean emailRcms;
    public static boolean bloquearFornecedor;
    public static boolean realizadoAbertura;
    public static boolean emailsObtanix;
    public static boolean ufesp;
    public static double qtdUfesp;
    public static boolean desabilitaExclusaoOf;
    public static boolean atualizaSiops;    
    public static boolean compraAutomatica;
    public static boolean exigirEmailFornecedor;
    public static boolean variasAssinatPedCompra;
    public static boolean exibe_valor_referencia;
    public static boolean liberaMemorial;
    public static boolean utilizarBPS;
    public static boolean utilizarCotaReservada;
    public static double valorUfesp;
    public static boolean podeDesbloquear;
    public static boolean direitoPreferencia;
    public static boolean exibirTodos ;
    public static boolean desempateAutomatico;
    public static boolean atacomissaoaudesp;
    public static boolean unificarJulgamento;
    public static boolean exibirMensagemExecucao;
    public static boolean bloquearExecucao;
    public static boolean agruparFornecedores;
    public static boolean permitirContratoProcesso;
    public static boolean calcularEstimativaPorValorUnitario ;
    public static boolean exportarOfsRealizadas;
    public static boolean criterioJulgamentoMedia;
    public static boolean fracassarAutomaticamente ;
    public static boolean gerarDocumentoFiscalUnico;
    public static boolean atualizarSituacaoContrato;
    public static boolean atualizarSituacaoAtaRegistro ;
    public static boolean camposComplementares ;
    public static boolean permitirDataVigencia;
    public static boolean cotaReservadaEppMe;
    public static boolean memPca;
    public static String emailEnvioSaldoInferior;
    public static boolean notificarSaldoBaixo;
    public static String msgEmailSaldoContrato;
    
    public static final String urlWiki = "http://www2.exemplosistemas.example/helpwiki/index.php/Comum";

    /**
     * Julgamento uses id both in its grid filter and as the last key part; nome stays null until
     * assigned.
     */
    public static class Orgao {

        public static String id = "020000";
        public static String nome;
    }

    /**
     * Both fields start at 0, so before they are assigned the int methods below return 0 ("0000" +
     * "00").
     */
    public static class Competencia {

        public static int ano = 0;
        public static byte mes = 0;

        /**
         * Pads mes to two digits and ano to four and joins them year first: ano 2024, mes 3 gives
         * "202403", so the result is 202403. A negative month formats as "-03", and the joined
         * text then makes parseInt throw NumberFormatException.
         */
        public static int obterCompetencia() {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(mes);

            format.applyPattern("0000");
            String sano = format.format(ano);

            return Integer.parseInt(sano + smes);
        }

         /**
          * Orders the parts month first and returns text, unlike the int methods: with month 3 and
          * year 2024 from Util.getMes and Util.getAno it returns "032024". A year longer than four
          * digits is not cut, since "0000" only sets a minimum.
          */
         public static String obterCompetencia(Date data) {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(Util.getMes(data));

            format.applyPattern("0000");
            String sano = format.format(Util.getAno(data));

            return smes + sano;
        }

        /**
         * Gives the same result as obterCompetencia(): the year-first yyyymm integer built from
         * the static ano and mes.
         */
        public static int getValue() {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(mes);

            format.applyPattern("0000");
            String sano = format.format(ano);

            return Integer.parseInt(sano + smes);
        }

        /**
         * Builds the yyyymm integer for any given month and year without reading or changing the
         * static fields, e.g. mes 12 and ano 2023 give 202312.
         */
        public static int getValue(byte mes, int ano) {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(mes);

            format.applyPattern("0000");
            String sano = format.format(ano);

            return Integer.parseInt(sano + smes);
        }
    }

    public static class Usuario {

        public static String nome = "";
        public static String login = "";
        public static int perfil = -1;
    }


    /**
     * Reads the configuration row with id 1 through a new Statement on acesso's connection and
     * copies it into the static fields. Fields change only when that row exists; with no row,
     * every flag and configuracao keep their previous values. A SQLException is passed to
     * Util.erro, and flags assigned before the failing column keep their new values while later
     * ones keep their old ones.
     */
    public static void atualizaConfiguracao(Acesso acesso) {
        
        String sql = "SELECT \n" +
    "  l.ID_CONFIGURACAO,\n" +
    "  l.JULGAR_SEMPRE,\n" +
    "  l.EDITOR_EXTERNO,\n" +
    "  l.PREFEITO,\n" +
    "  l.DIRETOR_JURIDICO,\n" +
    "  l.REGISTRO_OAB,\n" +
    "  l.SALA_LICITACOES,\n" +
    "  l.CARGO,\n" +
    "  l.RETIRAR_LISTA,\n" +
    "  l.VENCIMENTO,\n" +
    "  l.CARGO_SECRETARIO,\n" +
    "  l.SECRETARIO,\n" +
    "  l.PRESIDENTE_OBTANIX,\n" +
    "  l.LIBERA_MEMORIAL,\n" +
    "  l.USAR_DESCRICAO,\n" +
    "  l.LIBERA_JULGAMENTO,\n" +
    "  l.PRECO_REFERENCIA,\n" +
    "  l.UTILIZAR_PREGAO_PRESENCIAL,\n" +
    "  l.ORDER_CLASSIFICACAO,\n" +
    "  l.DESCLASSIFICAR_ITEM,\n" +
    "  l.BUSCA_FORNECEDOR_CNPJ,\n" +
    "  l.DIRETORIA_REQUISITANTE, \n" +
    "  l.PROPRONENTE_CHECK,  l.VALIDAR_PROPOSTA_ESCRITA, \n" +
    "  l.INCLUIR_VALOR_REFERENCIA, \n" +
    "  l.UTILIZAR_BPS, \n" +
    "  l.UTILIZAR_COTA_RESERVADA, \n" +
    "  l.DIREITO_PREFERENCIA, \n" +
    "  l.EXIBIR_TODOS, \n" +
    "  l.DESEMPATE_AUTOMATICO, \n" +
    "  l.ATA_COMISSAO_AUDESP, \n" +
    "  l.UNIFICAR_JULGAMENTO, \n" +
    "  l.EXIBIR_MENSAGEM_EXECUCAO, \n" +
    "  l.BLOQUEAR_EXECUCAO, \n" +
    "  l.AGRUPAR_FORNECEDORES, \n" +
    "  l.PERMITIR_CONTRATO_PROCESSO, \n" +
    "  l.ESTIMATIVA_POR_UNITARIO, \n" +
    "  l.EXPORTAR_OFS,  l.CRITERIO_JULGAMENTO_MEDIA, \n" +
    "  l.FRACASSAR_AUTOMATICAMENTE, \n" +
    "  l.GERAR_DOCUMENTO_UNICO, \n" +
    "  l.ATUALIZAR_CONTRATO,     l.ATUALIZAR_ATA_REGISTRO,     l.PERMITIR_VIGENCIA,     l.COTA_EPP,  l.MEM_PCA,  l.NOTIFICAR_SALDO_CONTRATO, l.EMAIL_ENVIO_SALDO_INFERIOR, l.CORPO_EMAIL_SALDO_CONTRATO FROM OBTANIX_CONFIGURACAO l \n" +
    " where id_configuracao = 1";
        try {
            
            // Sized like configuracao so that only the first 27 selected columns, up to
            // UTILIZAR_COTA_RESERVADA, are stored; reordering the SELECT list shifts every index
            // that other code reads from configuracao.
            String[] vetor = new String[27];            
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            if(qry.next())
            {
                // as primeiras 27 colunas ficam disponíveis em configuracao
                for (int i = 0; i < vetor.length; i++) {
                    vetor[i] = qry.getString(i + 1);
                }
                
                // The array is swapped in only after all 27 reads have succeeded, so an exception
                // inside the loop leaves the old configuracao untouched.
                configuracao = vetor;
                
                // Column 18, UTILIZAR_PREGAO_PRESENCIAL, is read by position and counts as on only
                // for the text "1"; null or any other value, including "S", gives false.
                utilizarPregaoPresencial = false;
                if (vetor[17] != null && vetor[17].equals("1")) {
                    utilizarPregaoPresencial = true;
                }
                
                
                // From here on, flags are read by column name and are true only for exactly "S";
                // putting the constant on the left of equals makes a null column give false
                // instead of throwing.
                exibe_valor_referencia = "S".equals(qry.getString("INCLUIR_VALOR_REFERENCIA"));
                
                // The explicit null check gives the same result as the "S".equals form used for
                // the other flags.
                String diretoriaRequisitante = qry.getString("DIRETORIA_REQUISITANTE");
                validaDiretoriaRequistante = diretoriaRequisitante != null && diretoriaRequisitante.equals("S");
               
                String propronenteComCheck = qry.getString("PROPRONENTE_CHECK");
                propronenteCheck = propronenteComCheck != null && propronenteComCheck.equals("S");

                String validaPropostaComCheck = qry.getString("VALIDAR_PROPOSTA_ESCRITA");
                ValidarPropostaEscritaCheck = validaPropostaComCheck != null && validaPropostaComCheck.equals("S");

                // getInt returns 0 for SQL NULL, so a null column gives false; only the integer 1
                // turns this on.
                Integer liberaMemorialComCheck = qry.getInt("LIBERA_MEMORIAL");
                liberaMemorial = liberaMemorialComCheck.equals(1);
                
                String bps = qry.getString("UTILIZAR_BPS");
                utilizarBPS = "S".equals(bps);
                
                String cotaReservada = qry.getString("UTILIZAR_COTA_RESERVADA");
                utilizarCotaReservada = "S".equals(cotaReservada);
                
                String dirtoPreferencia = qry.getString("DIREITO_PREFERENCIA");
                direitoPreferencia = "S".equals(dirtoPreferencia);
                
                String exibTodos = qry.getString("EXIBIR_TODOS");
                exibirTodos = "S".equals(exibTodos);
                
                String dsptAutomatico = qry.getString("DESEMPATE_AUTOMATICO");
                desempateAutomatico = "S".equals(dsptAutomatico);
                

                String ata_audesp = qry.getString("ATA_COMISSAO_AUDESP");
                atacomissaoaudesp = "S".equals(ata_audesp);  
                
                String unificar_julgamento = qry.getString("UNIFICAR_JULGAMENTO");
                unificarJulgamento = "S".equals(unificar_julgamento); 
                
                String exibirMensagem = qry.getString("EXIBIR_MENSAGEM_EXECUCAO");
                exibirMensagemExecucao = "S".equals(exibirMensagem); 
                
                String bloqExecucao = qry.getString("BLOQUEAR_EXECUCAO");
                bloquearExecucao = "S".equals(bloqExecucao); 
                
                String agrupFornecedores = qry.getString("AGRUPAR_FORNECEDORES");
                agruparFornecedores = "S".equals(agrupFornecedores); 
                
                String permitirContratoSProcesso = qry.getString("PERMITIR_CONTRATO_PROCESSO");
                permitirContratoProcesso = "S".equals(permitirContratoSProcesso); 
                
                String calcularEstimativaUnitario = qry.getString("ESTIMATIVA_POR_UNITARIO");
                calcularEstimativaPorValorUnitario = "S".equals(calcularEstimativaUnitario); 
                
                String exportarOfsObtanix = qry.getString("EXPORTAR_OFS");
                exportarOfsRealizadas = "S".equals(exportarOfsObtanix); 
                
                
                String julgamentoMedia = qry.getString("CRITERIO_JULGAMENTO_MEDIA");
                criterioJulgamentoMedia = "S".equals(julgamentoMedia);                 
                

                String fracassar = qry.getString("FRACASSAR_AUTOMATICAMENTE");
                fracassarAutomaticamente = "S".equals(fracassar);       
                 
                String documentoFiscal = qry.getString("GERAR_DOCUMENTO_UNICO");
                gerarDocumentoFiscalUnico = "S".equals(documentoFiscal); 
                
                String atualizarContrato = qry.getString("ATUALIZAR_CONTRATO");
                atualizarSituacaoContrato = "S".equals(atualizarContrato); 
                
                String atualizarAtaRegistro = qry.getString("ATUALIZAR_ATA_REGISTRO");
                atualizarSituacaoAtaRegistro = "S".equals(atualizarAtaRegistro); 
                
                String permitirVigencia= qry.getString("PERMITIR_VIGENCIA");
                permitirDataVigencia= "S".equals(permitirVigencia); 
 
                String cotaEpp= qry.getString("COTA_EPP");
                cotaReservadaEppMe= "S".equals(cotaEpp); 
                
                 String mem_pca= qry.getString("MEM_PCA");
                 memPca= "S".equals(mem_pca); 
                
                 // Stored as read and may be null; unlike its neighbours it is text, not a flag.
                 emailEnvioSaldoInferior = qry.getString("EMAIL_ENVIO_SALDO_INFERIOR");
                 
                 String notificarSaldoContratoBaixo = qry.getString("NOTIFICAR_SALDO_CONTRATO");
                 notificarSaldoBaixo = "S".equals(notificarSaldoContratoBaixo); 
                 
                 msgEmailSaldoContrato = qry.getString("CORPO_EMAIL_SALDO_CONTRATO");
                 
            // Closing the Statement also closes this ResultSet; this line runs only when a row was
            // found.
            qry.getStatement().close();  
            }
                
            
        } catch (SQLException e) {
            Util.erro("Erro", e);

        }
    }

    /**
     * Accepts text only when it is a real dd/MM/yyyy calendar date. SimpleDateFormat is lenient by
     * default, so "31/02/2023" parses and rolls over to 03/03/2023. Comparing the parsed day,
     * month and year with the typed parts catches this: 31 differs from 3, so false is returned.
     * Calendar months start at 0, hence the +1.
     */
    public static boolean testDate(String dateStr) {
        try {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Calendar cal = new GregorianCalendar();  // Create Calendar.
            cal.setTime(df.parse(dateStr));  // Sets calendar time/date
            //
            // Now lets split the String date down and parse it to integers.
            //

            String[] data = dateStr.split("/");
            String dia = data[0];
            String mes = data[1];
            String ano = data[2];

            if (new Integer(dia).intValue() != cal.get(Calendar.DAY_OF_MONTH)) {
                return false;
            }
            if (new Integer(mes).intValue() != cal.get(Calendar.MONTH) + 1) {
                return false;
            }
            if (new Integer(ano).intValue() != cal.get(Calendar.YEAR)) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            Util.mensagemErro("Data incorreta!");
        }
        return false;
    }

    /**
     * Formats the current moment in the default time zone as dd/MM/yyyy, e.g. "05/03/2024"; each
     * call builds its own SimpleDateFormat, so no formatter state is shared between callers.
     */
    public static String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        //get current date time with Date()
        Date date = new Date();
        return dateFormat.format(date);


    }

    /**
     * The footer text comes from the partner's toString, not from the rodape field, and asking for
     * it creates the default partner if none has been set.
     */
    public static  String getRodape() {
        return getParceiro().toString();
    }

    /**
     * Creates the default partner on first use; after setParceiro(null) the next call creates a
     * new one. Without synchronization, two threads making the first call at the same moment can
     * each build one.
     */
    public static Parceiro getParceiro() {
        if (parceiro == null) {
            parceiro = new Parceiro(Parceiro.Parceiria.eddydata);
        }
        return parceiro;
    }

    public static void setParceiro(Parceiro aParceiro) {
        parceiro = aParceiro;
    }
}
