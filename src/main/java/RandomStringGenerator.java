import java.util.Random;

/**
 * Random letter strings drawn from Alphabet indices in includeLetters; level is the index that the
 * next levelUp adds.
 */
public class RandomStringGenerator {

	int level;
	int stringLength;
	int[] includeLetters;
	
	char[] currentLetterSequence;
	String morseCodeSequence;
	Random random;
	
	
	public RandomStringGenerator(int stringLength) {
		
		// Length 0 becomes 1.
		if(stringLength == 0) stringLength = 1;
		
		this.stringLength = stringLength;
		
		level = 4;
		// Starts with indices 0–3; level 4 makes the next levelUp add index 4.
		includeLetters = new int[] { 
				/*k*/ 0,
				/*m*/ 1,
				/*r*/ 2,
				/*s*/ 3
				
		};
		
		random = new Random();
		nextSequence();
	}

	
	public int getLevel(){
		return level;
	}
	
	public void setLevel(int level){
		// Only raises the level, never lowers it.
		if(this.level < level) this.level = level;
	}
	
	
	public char[] getIncludedLetters(){
		return indicesToLetters(includeLetters);
	}
	
	public String getMorseCodeSequence(){
		return morseCodeSequence;
	}
	
	
	/**
	 * generates next Sequence and returns it
	 */
	public String getNextString(){
		
		nextSequence();
		
		return getCurrentString();
		
	}
	
	/**
	 * returns last generated string
	 */
	public String getCurrentString(){
		return new String(currentLetterSequence);
	}
	
	
	/**
	 * Increases Level and includes next Letter
	 */
	public void levelUp(){
		// Once level reaches the alphabet length, levelUp does nothing.
		if(level >= Alphabet.alphabet.length) return; // all letters are included
		// Adds the index only if it is absent, e.g. not already added by includeLetters.
		if(!contains(includeLetters, level)){
			int[] newIncludeLetters = new int[includeLetters.length+1];
			System.arraycopy(includeLetters, 0, newIncludeLetters, 0, includeLetters.length);
			newIncludeLetters[includeLetters.length] = level;
			includeLetters = newIncludeLetters;
		}
		level++;
	}
	
	
	/**
	 * Excludes one or more letters from the strings
	 */
	public void excludeLetters(char[] letters){
		
		int[] indices = lettersToIndices(letters);
		
		int remove = 0;
		// Marks every match -1 and counts it; the second loop copies the unmarked entries.
		for(int i=0;i<includeLetters.length;i++) {
			for(int j=0;j<indices.length;j++){
				if(includeLetters[i] == indices[j]) {
					includeLetters[i] = -1;
					remove++;
				}
			}
		}
		
		if(remove <= 0) return;
		
		int[] l = new int[includeLetters.length - remove];
		
		for(int i=0,j=0;i<includeLetters.length;i++){
			if(j>=l.length) break;
			if(includeLetters[i]!=-1) l[j++] = includeLetters[i];
		}
		
		includeLetters = l;
		
	}
	
	
	/**
	 * Includes Letters to the list of already used ones
	 */
	public void includeLetters(char[] chars){
		
		int[] indices = lettersToIndices(chars);

		// No duplicate check: a letter included twice is picked twice as often.
		int[] l = new int[includeLetters.length+indices.length];
		
		System.arraycopy(includeLetters, 0, l, 0, includeLetters.length);
		System.arraycopy(indices, 0, l, includeLetters.length, indices.length);
		
		includeLetters = l;
		
	}
	
	
	/**
	 * Sets the includeLetters without adding old ones
	 */
	public void setIncludeLetters(char[] chars){
		
		// Null keeps the current set; an empty array clears it, giving empty sequences.
		if(chars==null) return;
		
		includeLetters = lettersToIndices(chars);
		
	}
	
	
	
	
	/**
	 * Generates a random sequence
	 */
	private void nextSequence(){
		
		// with no letters included the sequence stays empty
		currentLetterSequence = new char[includeLetters.length == 0 ? 0 : stringLength];
		
		morseCodeSequence = "";
		
		for(int i=0;i<currentLetterSequence.length;i++){
			
			int randomNumber = Math.abs(random.nextInt()) % includeLetters.length;
			currentLetterSequence[i] = Alphabet.alphabet[includeLetters[randomNumber]][0][0];
			
			// Codes are concatenated without separators, e.g. two letters give one continuous code
			// string.
			morseCodeSequence = morseCodeSequence + new String(Alphabet.alphabet[includeLetters[randomNumber]][1]);
			
		}
		
	}
	
	
	
	
	/**
	 * Checks if int-value is contained in array
	 */
	private boolean contains(int[] a, int v){
	
		if(a==null) return false;
		
		for(int i=0;i<a.length;i++)
			if(a[i] == v) return true;
		
		return false;
		
	}
	
	
	/**
	 * converts an array of Letters into an array of indices
	 */
	private int[] lettersToIndices(char[] a){

		if(a==null) return null;
		
		int[] b = new int[a.length];
		int n = 0;
		
		for(int i=0;i<a.length;i++) {
			b[n] = Alphabet.getLetterIndex(a[i]);
			// A skipped character's slot is overwritten by the next one, so c holds only found
			// letters.
			if(b[n] != -1) n++; // characters that aren't in the alphabet are left out
		}
		
		int[] c = new int[n];
		System.arraycopy(b, 0, c, 0, n);
		return c;
		
	}
	
	
	/**
	 * converts an array of index-values into an array of letters
	 */
	private char[] indicesToLetters(int[] a){
	
		if(a==null) return null;
		
		char[] b = new char[a.length];
		
		for(int i=0;i<b.length;i++)
			b[i] = Alphabet.alphabet[a[i]][0][0];
		
		return b;
		
	}
	
	
	
}
