/*
 * Parses one task's comma-separated text fields into numeric arrays and reports which result a
 * check sequence yields. load copies the raw strings, marks the task pending, turns groupText into
 * single-character shorts, and parses the effect, message, success, failure and course lists into
 * int arrays; a list given as "a" stays unset. nextResult then reads flagOne, flagTwo and the
 * effects triple chosen by GameScreen.articleIndex, so load must run before it.
 */
package unnamed;

/**
 * One task from task.bin (a story task or a random event): its configuration strings and the int
 * arrays parsed from them by load. Fields stay unset until load runs.
 */
public final class TaskArticle {
    private String groupText;
    private short[] groupValues;
    /**
     * Set true by load.
     */
    public boolean pending;
    /**
     * Cleared for the first taskCounts[0] tasks when the menu is entered.
     */
    boolean selected;
    short kind, slotB, hotelIndex;
    String messageIdText;
    private short flagOne, flagTwo;
    public int[] effects;
    private String effectText, successIdText, failureIdText, courseIdText, unusedIdText;
    public int[] successMessageIds, failureMessageIds, courseIds, messageIds;

    public final void load(String groupText, short kind, short slotB, short unusedSlot, short hotelIndex, String messageIdText, short flagOne, short flagTwo, String effectText, String successIdText, String failureIdText, String courseIdText, String unusedIdText)
    {
        this.groupText = groupText;
        this.kind = kind;
        this.slotB = slotB;
        this.hotelIndex = hotelIndex;
        this.messageIdText = messageIdText;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.effectText = effectText;
        this.successIdText = successIdText;
        this.failureIdText = failureIdText;
        this.courseIdText = courseIdText;
        this.unusedIdText = unusedIdText;
        this.pending = true;
        // The entry count is commas plus one. Each entry is the single character just before its
        // comma, and the last entry is the final character, so "1,0,2" gives {1, 0, 2}.
        char[] chars = this.groupText.toCharArray();
        int count = 1;
        int i;
        for(i = 0; i < chars.length; ++i) {
            if(String.valueOf(chars[i]).equals(",")) {
                ++count;
            }
        }

        this.groupValues = new short[count];
        count = 0;
        for(i = 0; i < chars.length; ++i) {
            if(String.valueOf(chars[i]).equals(",")) {
                this.groupValues[count] = Byte.parseByte(String.valueOf(chars[i - 1]));
                ++count;
            }
        }

        this.groupValues[this.groupValues.length - 1] = Byte.parseByte(String.valueOf(chars[chars.length - 1]));
        // Read as (type, amount, id) triples, one per effect; nextResult indexes it as articleIndex * 3.
        this.effects = parseIntList(this.effectText);
        this.messageIds = parseIntList(this.messageIdText);
        int listIndex;
        for(listIndex = 0; listIndex < 4; ++listIndex) {
            String list;
            switch(listIndex) {
            case 0: {
                list = this.successIdText;
                break;
            }
            case 1: {
                list = this.failureIdText;
                break;
            }
            case 2: {
                list = this.courseIdText;
                break;
            }
            default: {
                list = this.unusedIdText;
            }
            }

            // The literal "a" marks an absent list; its field keeps its previous value, which is
            // null on a fresh object.
            if(!list.equals("a")) {
                // digitCount counts characters since the last comma, so at each comma the
                // substring of that length ending just before it is parsed; "12,5" gives {12, 5}.
                int digitCount = 0;
                chars = list.toCharArray();
                count = 0;
                int j;
                for(j = 0; j < chars.length; ++j) {
                    if(String.valueOf(chars[j]).equals(",")) {
                        ++count;
                    }
                }

                count += 1;
                int[] values = new int[count];
                count = 0;
                for(j = 0; j < chars.length; ++j) {
                    if(String.valueOf(chars[j]).equals(",")) {
                        values[count] = Integer.parseInt(String.valueOf(chars, j - digitCount, digitCount));
                        ++count;
                        digitCount = 0;
                    }
                    else {
                        ++digitCount;
                    }
                }

                values[count] = Integer.parseInt(String.valueOf(chars, chars.length - digitCount, digitCount));
                // the fourth list is parsed but not stored
                switch(listIndex) {
                case 0: {
                    this.successMessageIds = values;
                    break;
                }
                case 1: {
                    this.failureMessageIds = values;
                    break;
                }
                case 2: {
                    this.courseIds = values;
                    break;
                }
                default: {
                    break;
                }
                }
            }
        }
    }

    /**
     * Splits s at commas and parses each piece with Integer.parseInt, so "3,-1,40" gives {3, -1,
     * 40}. A minus sign is counted with the digits, so negative values parse, but an empty string
     * or an empty piece makes parseInt throw NumberFormatException.
     */
    static int[] parseIntList(String s) {
        int retCount = 0;
        char[] charArr = s.toCharArray();
        int digitCount = 0;
        for(int i = 0; i < charArr.length; ++i) {
            if(String.valueOf(charArr[i]).equals(",")) {
                ++retCount;
            }
        }

        ++retCount;
        int[] ints = new int[retCount];
        retCount = 0;
        for(int i = 0; i < charArr.length; ++i) {
            if(String.valueOf(charArr[i]).equals(",")) {
                ints[retCount] = Integer.parseInt(String.valueOf(charArr, i - digitCount, digitCount));
                ++retCount;
                digitCount = 0;
            } else {
                ++digitCount;
            }
        }

        ints[retCount] = Integer.parseInt(String.valueOf(charArr, charArr.length - digitCount, digitCount));
        return ints;
    }

    /**
     * Starting at firstCheck, returns the first check from 1 to 3 that passes: 1 when flagOne is
     * non-zero, 2 when flagTwo is non-zero, 3 when the amount of the current effect triple is
     * non-zero, or 0 if none pass. For example, firstCheck 1 with flagOne 0 and flagTwo 4 yields
     * 2, and firstCheck 3 skips both flags.
     */
    public final int nextResult(int firstCheck) {
        // Index of the type field of the current (type, amount, id) triple.
        int effectStart = GameScreen.articleIndex * 3;
        System.out.println("tmp = " + effectStart);
        System.out.println("taskArticle.length = " + this.effects.length);
        System.out.println("CGlobal.taskArticleCount = " + GameScreen.articleIndex);

        // Guards the effectStart + 1 read below. For example, articleIndex 2 needs a length of at least 9
        // and reads element 7.
        if(GameScreen.articleIndex >= this.effects.length / 3) {
            System.out.println("+++++++++++++++++++++");
            return 0;
        }

        // A firstCheck of 0, or any value outside 1..3, returns 0 at once.
        switch(firstCheck) {
            case 0: {
                return 0;
            }
            case 1: {
                return this.flagOne != 0 ? 1 : this.nextResult(2);
            }
            case 2: {
                return this.flagTwo != 0 ? 2 : this.nextResult(3);
            }
            case 3: {
                System.out.println("taskArticle.length = " + this.effects.length);
                return this.effects[effectStart + 1] != 0 ? 3 : this.nextResult(0);
            }
            default: {
                return 0;
            }
        }
    }
    

}
