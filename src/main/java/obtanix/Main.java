package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.InfoComponente;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;

import comum.basedados.Atualizacoes2;

import eddydata.atualizador.AtualizacaoBd;
import eddydata.atualizador.Atualizador;
import eddydata.errorlog.ErrorLog;
import eddydata.modelo.Login2;
import eddydata.modelo.Splash;
import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;
import eddydata.registro.Registro;
import eddydata.registro.RegistroException;
import eddydata.sql.Funcao;

import ireport_lib.Info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Main {

    private static String[] param;

    public static void inicializarGlobal(java.sql.Connection c) {

        String sql = "SELECT COTA_MENSAL, SALVAR_IMPRIMIR, RCMS_CADASTRO_OF, COTA_ANUAL, CAD_GRUPO, "
                   + "ASSINATURA, BLOQUEAR_MES, CARGO, MODELO2_OF, ASSINATURAS_OF FROM COMPRA_PARAMETRO "
                   + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;

        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                String tmp = Util.extrairStr(rs.getString(1));
                if (tmp.length() == 0) {
                    Global.cotaMensal = false;
                } else {
                    Global.cotaMensal = tmp.charAt(0) == 'S';
                }

                tmp = Util.extrairStr(rs.getString(9));
                if (tmp.length() == 0) {
                    Global.modelo2OF = false;
                } else {
                    Global.modelo2OF = tmp.equals("S");
                }

                tmp = Util.extrairStr(rs.getString("ASSINATURAS_OF"));
                if (tmp.length() == 0) {
                    Global.variasAssinaturas = false;
                } else {
                    Global.variasAssinaturas = tmp.equals("S");
                }

                tmp = Util.extrairStr(rs.getString(4));
                if (tmp.length() == 0) {
                    Global.cotaAnual = false;
                } else {
                    Global.cotaAnual = tmp.charAt(0) == 'S';
                }

            }
            rs.getStatement().close();

            sql = " SELECT EXIGE_INCORP_GRUPO, UTILIZAR_COND_PGTO "
             + " FROM COMPRA_PARAMETRO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;

            rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                String tmp = Util.extrairStr(rs.getString(1));
                if (tmp.length() == 0) {
                    Global.exigeIncorpGrupo = false;
                } else {
                    Global.exigeIncorpGrupo = tmp.charAt(0) == 'S';
                }

                tmp = Util.extrairStr(rs.getString(2));
                if (tmp.length() == 0) {
                    Global.utilizarCondPgto = false;
                } else {
                    Global.utilizarCondPgto = tmp.charAt(0) == 'S';
                }

            } else {
                Global.exigeIncorpGrupo = false;
                Global.utilizarCondPgto = false;
            }

            sql = "SELECT "
                    + "PRAZO_PGTO, VALIDAR_DT_HOMOLOGA,CAMPOS_COMP_FORNECEDOR\n"
                    + " FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio;
            
            rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                Global.prazoPgto = Util.extrairStr(rs.getString(1)).equals("S");
                Global.validarDtHomologa = Util.extrairStr(rs.getString(2)).equals("S");
                Global.camposComplementares = Util.extrairStr(rs.getString(3)).equals("S");
            }
            rs.getStatement().close();

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    public static void exibirLogin(Propriedades propriedades) {
        Global.propriedades = propriedades;
        ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd = new ModeloAtualizarEstruturaBdAbstrato() {
            @Override
            public void atualizar(Acesso acesso) {
                try {
                    new Atualizacoes2(acesso);
                } catch (Exception e) {
                    Util.mensagemErro(e.getMessage());
                }
            }
        };
        new Login2("Acme Licitação", propriedades, "OBTANIX", Global.versao, Global.versaoMinima, atualizarEstruturaBd, param) {

            private CorpoLogin corpoLogin;
            private Atualizador atualizador;

            private void atualizar(Acesso acesso) {

                atualizador = new Atualizador(acesso, Global.versao);

                if (acesso.getCaminho().toUpperCase().contains("FRANCA")) {
                    //atualizador dev
                    atualizador = new Atualizador(acesso, Global.versao);
                    AtualizacaoBd upt = new AtualizacaoBd(atualizador.getTransacao(), "OBTANIX_DEV_FRANCA", "./obtanix.jar", Global.versao.getIntValue());
                    atualizador.addAtualizacao(upt);

                    upt = new AtualizacaoBd(atualizador.getTransacao(), "OBTANIX_DEV_FRANCA", "./lib/componente.jar", InfoComponente.getVersaoComponente().getIntValue());
                    atualizador.addAtualizacao(upt);

                } else {
                    //atualizador oficial
                    atualizador = new Atualizador(acesso, Global.versao);

                    //Atualiza Aplicativo
                    AtualizacaoBd upt = new AtualizacaoBd(atualizador.getTransacao(), "OBTANIX", "./obtanix.jar", Global.versao.getIntValue());
                    atualizador.addAtualizacao(upt);

                    //Atualiza Componente
                    upt = new AtualizacaoBd(atualizador.getTransacao(), InfoComponente.getId_aplicativo(), "./lib/componente.jar", InfoComponente.getVersaoComponente().getIntValue());
                    atualizador.addAtualizacao(upt);

                    //Atualiza Comum Administracao
                    upt = new AtualizacaoBd(atualizador.getTransacao(), "OBTANIX", "./lib/comum_administracao.jar", Global.versao.getIntValue());
                    atualizador.addAtualizacao(upt);

                }

                //Atualiza ireport e json
                AtualizacaoBd upt = null;

                //JSON
                try {
                    File f_ = new File("./lib/java-json.jar");

                    URL url = new URL("https://www2.acme.example/atualizacao_javase/contabil_dev_franca/sqlserver/java-json.jar");
                    InputStream is = url.openStream();
                    FileOutputStream fos = new FileOutputStream(f_);

                    try {
                        byte[] buffer = new byte[4096];
                        int readCount;
                        while ((readCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, readCount);
                        }
                    } finally {
                        is.close();
                        fos.close();
                    }
                } catch (IOException io) {
                    System.out.println("Erro -> " + io);
                }

                //ireport
                Integer versao_ireport = null;
                String idIREPORT = "IREPORT";

                try {
                    ClassLoader.getSystemClassLoader().loadClass("ireport_lib.Info");
                    versao_ireport = Info.getVersaoIReport().getIntValue();
                } catch (ClassNotFoundException ex) {
                    versao_ireport = -1;
                }

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/ireport_lib.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/barbecue-1.5-beta1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-beanutils-1.8.0.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-collections-3.2.1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-digester-1.7.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-javaflow-20060411.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-logging-1.1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/iText-2.1.0.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jasperreports-3.6.0.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jcommon-1.0.15.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jdt-compiler-3.1.1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jfreechart-1.0.12.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/poi-3.2-FINAL-20081019.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                try {
                    
                    atualizador.atualizar();
                    
                } catch (SQLException ex) {
                } catch (IOException ex) {
                }
            }

            @Override
            public void aposConectar(Acesso acesso, Connection transacao) {
                atualizar(acesso);
                corpoLogin.preencherCombos(transacao);
                Main.rotinasVersao(transacao);
                super.iniciarAnimacao();
            }

            @Override
            public boolean permitirLogar() {
                if (corpoLogin.getOrgao() == null) {
                    Util.mensagemAlerta("Selecione um órgão!");
                    return false;
                }
                if (corpoLogin.getExercicio() == null) {
                    Util.mensagemAlerta("Selecione um exercício!");
                    return false;
                }
                return true;
            }

            @Override
            protected void aposInstanciar() {
                corpoLogin = new CorpoLogin(this);
                setExtra(corpoLogin);
                corpoLogin.setVisible(true);
                setSize(getWidth(), getHeight() + corpoLogin.getHeight());
                pack();
                super.aposInstanciar();
            }

            @Override
            public void aposLogar(Acesso acesso, final Connection c, int id_usuario, int id_perfil) {

                //Verifica atualizacao
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            if (atualizador.possuiAtualizacaoWeb()) {
                                if (Util.confirmado("Existe uma nova versão do sistema disponível na Web! Deseja atualizar agora?")) {
                                    atualizador.atualizarViaWeb();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();

                corpoLogin.salvarPropriedades();
                Global.administrador = id_perfil <= 0;
                Global.Usuario.perfil = id_perfil;
                //Resgata informacoes do usuario / orgao / exercicio
                String sql = "select NOME, LOGIN from USUARIO where ID_USUARIO = " + id_usuario;
                try {
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    rs.next();
                    Global.Usuario.nome = rs.getString(1);
                    Global.Usuario.login = rs.getString(2);
                    rs.getStatement().close();

                    Main.inicializarGlobal(c);

                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }

                Global.exercicio = (Integer) corpoLogin.getExercicio();

                try {
                    sql = "select ID_ESTOQUE, ID_UNIDADE from ADMINISTRACAO_USUARIO"
                            + " where ID_USUARIO = " + id_usuario
                            + " and ID_EXERCICIO = " + Global.exercicio;
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    if (rs.next()) {
                        Global.id_estoque = rs.getInt("ID_ESTOQUE");
                        Global.id_unidade = rs.getString("ID_UNIDADE");
                    }
                    rs.getStatement().close();

                    Global.Orgao.id = corpoLogin.getOrgao().toString();

                    sql = "select NOME from CONTABIL_ORGAO"
                            + " where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    rs = c.createStatement().executeQuery(sql);
                    if (rs.next()) {
                        Global.Orgao.nome = rs.getString(1);
                    }
                    rs.getStatement().close();

                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }

                Global.Competencia.ano = Global.exercicio;
                FrmPrincipal principal = new FrmPrincipal(acesso);
                Global.principal = principal;
                principal.setVisible(true);
            }
        };
    }

    private static void rotinasVersao(Connection transacao) {
        int versaoMinima = 0;
        try {
            String sql = "select MIN_VERSAO from VERSAO where SISTEMA = " + Util.quotarStr("OBTANIX");
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                versaoMinima = qry.getInt(1);
                if (versaoMinima > Global.versao.getIntValue()) {
                    Util.mensagemAlerta("O sistema está desatualizado! Atualize antes de prosseguir.\n"
                            + "Versão mínima suportada: " + versaoMinima
                            + "\nVersão atual: " + Global.versao.getVersao());
                    System.exit(0x6d);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao verificar versao minima.", e.getCause());
        }

        if (versaoMinima < Global.versaoMinima.getIntValue()) {
            Funcao.setVersaoMinima(transacao, Global.versaoMinima, "OBTANIX");
            try {
                transacao.commit();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {

        param = args;
        try {
            //REGISTRO
            Registro reg = new Registro(234523, "obtanix", 96);
            Global.entidade = reg.getNomeEntidade();
            Global.setParceiro(new Parceiro(Parceiro.Parceiria.values()[reg.getIdParceiro()]));

        } catch (RegistroException ex) {
            Util.mensagemErro("Falha no registro do sistema.\n\nCausa: '" + ex.getMessage() + "'");
            System.exit(0);
        }

        try {
            //ERROR LOG
            FileOutputStream fos = ErrorLog.iniciarErrorlog("OBTANIX", Global.versao, Global.entidade, null);
            System.setErr(new PrintStream(fos) {
                @Override
                public void write(byte[] buf, int off, int len) {
                    super.write(buf, off, len);
                    System.out.write(buf, off, len);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final Propriedades propriedades = new Propriedades("acesso.ini");
        try {
            propriedades.carregar();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Callback aposExibirSplash = new Callback() {

            @Override
            public void acao() {
                Main.exibirLogin(propriedades);
            }
        };
        String caminhoSplash = "/img/splash.png";
        Splash splash = new Splash(caminhoSplash, 3000, aposExibirSplash);

        splash.setVisible(true);

    }
}
