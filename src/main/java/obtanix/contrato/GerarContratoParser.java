/*
 * Scans a byte array for tags written as ||*name*|| and replaces each with the text a Substituidor
 * returns for the name, copying every other byte through. substituirTags feeds the bytes one at a
 * time to the parser state machine and keeps the tag name in its own buffer apart from the output.
 */
package obtanix.contrato;

public class GerarContratoParser {
    /**
     * Estados do reconhecimento de tags no formato ||*nome*||
     * 0 - nenhum caractere reconhecido
     * 1 - |
     * 2 - ||
     * 7 - ||*
     * 3 - dentro do nome da tag
     * 4 - ||*nome*
     * 5 - ||*nome*|
     * 6 - ||*nome*|| tag completa
     * 100 estado erro
     * */
    private static byte parser(byte estado, char c) {
        switch (estado) {
        case 6 :
        case 0 : {
            return c == '|' ? (byte)1 : (byte)0;
        }
        case 1 : {
            return c == '|' ? (byte)2 : (byte)0;
        }
        case 2 : {
            return c == '*' ? (byte)7 : (byte)0;
        }
        case 7 :
        case 3 : {
            return c == '*' ? (byte)4 : (byte)3;
        }
        case 4 : {
            return c == '|' ? (byte)5 : (byte)3;
        }
        case 5 : {
            return c == '|' ? (byte)6 : (byte)3;
        }
        default : {
            return 100;
        }
        }
    }

    public static abstract class Substituidor {
        public abstract String substituir(String nomeTag);
    }

    public static byte[] substituirTags(byte[] data, Substituidor substituidor) {
        byte estado = 0;
        StringBuffer out = new StringBuffer(data.length);
        StringBuffer tag = new StringBuffer();

        for (int i = 0; i<data.length; i++) {
            char c = (char)data[i];
            estado = parser(estado, c);
            switch (estado) {
            case 3 : case 4 : case 5 : {
                tag.append(c);
                continue;
            }
            case 6 : {
                // Given a||*x*||, by the final | out holds "a||*" and tag holds "x*|". Trimming
                // two chars from tag leaves "x" and trimming three from out leaves "a", and then
                // the replacement is appended.
                tag.delete(tag.length()-2,tag.length());
                out.delete(out.length()-3,out.length());
                out.append(substituidor.substituir(new String(tag)));
                tag.delete(0,tag.length());
                continue;
            }
            default : {
                out.append(c);
                continue;
            }
            }
        }
        // Each char is cast back to one byte, so input bytes come through unchanged while
        // replacement characters keep only their low eight bits.
        byte[] bs = new byte[out.length()];
        for (int i=0;i<out.length();i++) {
            bs[i] = (byte)out.charAt(i);
        }

        return bs;
    }
}
