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
        TaskArticle self = this;
        self.articleString = articleString;
        self.kind = kind;
        self.slotB = slotB;
        self.slotC = slotC;
        self.taskIdList = taskIdList;
        self.flagOne = flagOne;
        self.flagTwo = flagTwo;
        self.taskIdString = taskIdString;
        self.b2String = b2String;
        self.c2String = c2String;
        self.d2String = d2String;
        self.e2String = e2String;
        self.loaded = true;
        char[] chars = self.articleString.toCharArray();
        // n commas separate n+1 fields, so the count starts at 1.
        int count = 1;
        int i;
        for(i = 0; i < chars.length; ++i) {
            if(String.valueOf(chars[i]).equals(",")) {
                ++count;
            }
        }

        self.shortValues = new short[count];
        count = 0;
        for(i = 0; i < chars.length; ++i) {
            if(String.valueOf(chars[i]).equals(",")) {
                // Only the single character just before each comma is read, so "1,2,3" gives
                // {1,2,3} and "12,3" gives {2,3}.
                self.shortValues[count] = (short)Byte.parseByte(String.valueOf(chars[i - 1]));
                ++count;
            }
        }

        // The last field has no trailing comma, so it is read from the final character.
        self.shortValues[self.shortValues.length - 1] = (short)Byte.parseByte(String.valueOf(chars[chars.length - 1]));
        // Read as records of three ints per article; pickNextTask indexes it as articleIndex * 3.
        self.taskArticle = self.parseIntList(self.taskIdString);
        self.e2Values = self.parseIntList(self.taskIdList);
        int listIndex;
        for(listIndex = 0; listIndex < 4; ++listIndex) {
            String list;
            switch(listIndex) {
            case 0: {
                list = self.b2String;
                break;
            }
            case 1: {
                list = self.c2String;
                break;
            }
            case 2: {
                list = self.d2String;
                break;
            }
            default: {
                list = self.e2String;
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
                    self.b2Values = values;
                    break;
                }
                case 1: {
                    self.c2Values = values;
                    break;
                }
                case 2: {
                    self.d2Values = values;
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
        TaskArticle self = this;
        int tmp = GameScreen.articleIndex * 3;
        System.out.println("tmp = " + tmp);
        System.out.println("taskArticle.length = " + self.taskArticle.length);
        System.out.println("CGlobal.taskArticleCount = " + GameScreen.articleIndex);

        // Guards the tmp + 1 read below. For example, articleIndex 2 needs a length of at least 9
        // and reads element 7.
        if(GameScreen.articleIndex >= self.taskArticle.length / 3) {
            System.out.println("+++++++++++++++++++++");
            return 0;
        }

        switch(fallback) {
            case 0: {
                return 0;
            }
            case 1: {
                return self.flagOne != 0 ? 1 : self.pickNextTask(2);
            }
            case 2: {
                return self.flagTwo != 0 ? 2 : self.pickNextTask(3);
            }
            case 3: {
                System.out.println("taskArticle.length = " + self.taskArticle.length);
                return self.taskArticle[tmp + 1] != 0 ? 3 : self.pickNextTask(0);
            }
            default: {
                return 0;
            }
        }
    }
    

}
