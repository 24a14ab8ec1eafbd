package unnamed;

/**
 * Holds one article's configuration strings and the int arrays parsed from them by load. Fields
 * stay unset until load runs.
 */
public final class TaskArticle {
    private String articleString;
    private short[] shortValues;
    public boolean loaded;
    boolean selected;
    short kind, slotB, slotC;
    String taskIdList;
    private short flagOne, flagTwo;
    public int[] taskArticle;
    private String taskIdString, b2String, c2String, d2String, e2String;
    public int[] b2Values, c2Values, d2Values, e2Values;

    public final void load(String articleString, short kind, short slotB, short unusedSlot, short slotC, String taskIdList, short flagOne, short flagTwo, String taskIdString, String b2String, String c2String, String d2String, String e2String)
    {
        this.articleString = articleString;
        this.kind = kind;
        this.slotB = slotB;
        this.slotC = slotC;
        this.taskIdList = taskIdList;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.taskIdString = taskIdString;
        this.b2String = b2String;
        this.c2String = c2String;
        this.d2String = d2String;
        this.e2String = e2String;
        this.loaded = true;
        char[] chars = this.articleString.toCharArray();
        // n commas separate n+1 fields, so the count starts at 1.
        int count = 1;
        int i;
        for(i = 0; i < chars.length; ++i) {
            if(String.valueOf(chars[i]).equals(",")) {
                ++count;
            }
        }

        this.shortValues = new short[count];
        count = 0;
        for(i = 0; i < chars.length; ++i) {
            if(String.valueOf(chars[i]).equals(",")) {
                // Only the single character just before each comma is read, so "1,2,3" gives
                // {1,2,3} and "12,3" gives {2,3}.
                this.shortValues[count] = Byte.parseByte(String.valueOf(chars[i - 1]));
                ++count;
            }
        }

        // The last field has no trailing comma, so it is read from the final character.
        this.shortValues[this.shortValues.length - 1] = Byte.parseByte(String.valueOf(chars[chars.length - 1]));
        // Read as records of three ints per article; pickNextTask indexes it as articleIndex * 3.
        this.taskArticle = parseIntList(this.taskIdString);
        this.e2Values = parseIntList(this.taskIdList);
        int listIndex;
        for(listIndex = 0; listIndex < 4; ++listIndex) {
            String list;
            switch(listIndex) {
            case 0: {
                list = this.b2String;
                break;
            }
            case 1: {
                list = this.c2String;
                break;
            }
            case 2: {
                list = this.d2String;
                break;
            }
            default: {
                list = this.e2String;
            }
            }

            // "a" marks an absent list. Its field keeps its previous value, which is null before
            // the first load.
            if(!list.equals("a")) {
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
                        // digitCount counts the characters since the last comma, so the whole
                        // field is parsed. For example, "12,305" gives {12,305}.
                        values[count] = Integer.parseInt(String.valueOf(chars, j - digitCount, digitCount));
                        ++count;
                        digitCount = 0;
                    }
                    else {
                        ++digitCount;
                    }
                }

                // The final field is not followed by a comma, so it is parsed after the loop.
                values[count] = Integer.parseInt(String.valueOf(chars, chars.length - digitCount, digitCount));
                // the fourth list is parsed but not stored
                switch(listIndex) {
                case 0: {
                    this.b2Values = values;
                    break;
                }
                case 1: {
                    this.c2Values = values;
                    break;
                }
                case 2: {
                    this.d2Values = values;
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
     * Parses comma-separated decimal ints, for example "4,17,9" gives {4,17,9}. An empty field or
     * a non-digit throws NumberFormatException.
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
     * Tries option 1, then 2, then 3, returning the first one that is enabled. It returns 0 if
     * none is enabled or the article index is past the last record.
     */
    public final int pickNextTask(int fallback) {
        int tmp = GameScreen.articleIndex * 3;
        System.out.println("tmp = " + tmp);
        System.out.println("taskArticle.length = " + this.taskArticle.length);
        System.out.println("CGlobal.taskArticleCount = " + GameScreen.articleIndex);

        // Guards the tmp + 1 read below. For example, articleIndex 2 needs a length of at least 9
        // and reads element 7.
        if(GameScreen.articleIndex >= this.taskArticle.length / 3) {
            System.out.println("+++++++++++++++++++++");
            return 0;
        }

        switch(fallback) {
            case 0: {
                return 0;
            }
            case 1: {
                return this.flagOne != 0 ? 1 : this.pickNextTask(2);
            }
            case 2: {
                return this.flagTwo != 0 ? 2 : this.pickNextTask(3);
            }
            case 3: {
                System.out.println("taskArticle.length = " + this.taskArticle.length);
                return this.taskArticle[tmp + 1] != 0 ? 3 : this.pickNextTask(0);
            }
            default: {
                return 0;
            }
        }
    }
    

}
